// Stand-in for the maker's timeout scheduler: one timer per key (keys compared by equals), run on
// the main looper. addTask arms or re-arms the key's timer, cancel disarms it, and a timer that runs
// out calls ICallback.onTimeout with the key it was armed for.
package com.fenrorex.universal.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TimeoutManager<K> {

    public interface ICallback<K> {
        void onTimeout(K key);
    }

    private final ICallback<K> callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<K, Runnable> tasks = new HashMap<>();

    public TimeoutManager(ICallback<K> callback) {
        this.callback = callback;
    }

    public void addTask(final K key, int timeoutMs) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (tasks) {
                    if (tasks.get(key) != this) {
                        return;
                    }
                    tasks.remove(key);
                }
                if (callback != null) {
                    callback.onTimeout(key);
                }
            }
        };
        synchronized (tasks) {
            Runnable old = tasks.put(key, task);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.postDelayed(task, timeoutMs);
    }

    public void cancel(K key) {
        synchronized (tasks) {
            Runnable old = tasks.remove(key);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
    }
}
