/*
 * Lazily builds one shared Guava AsyncEventBus, dispatching events on a fixed four-thread pool.
 */
package com.fenrorex.team.evenbus;

import com.google.common.eventbus.AsyncEventBus;

import java.util.concurrent.Executors;

public class EvenbusManager {

    private static AsyncEventBus mInastance;

    private static int mThreadCount = 4;

    public static AsyncEventBus newInstance() {
        if (mInastance == null)
            synchronized (EvenbusManager.class) {
                // Rechecked under the lock so two racing first callers don't both build a bus.
                if (mInastance == null)
                    mInastance = new AsyncEventBus(Executors.newFixedThreadPool(mThreadCount));
            }

        return mInastance;
    }


}
