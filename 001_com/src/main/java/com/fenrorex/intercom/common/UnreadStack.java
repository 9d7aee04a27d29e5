package com.fenrorex.intercom.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gids of the channels holding unread messages, newest first, each at most once. Every call
 * reads and writes the stored list, so all instances built on one context see the same stack.
 */
public class UnreadStack {
    private static final String PREFS_UNREAD_STACK = "UnreadStack";
    private static final String SEPARATOR = "\n";
    private final Context context;

    private UnreadStack(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UnreadStack build(Context context) {
        return new UnreadStack(context);
    }

    public synchronized List<String> getAll() {
        String stored = PrefsUtils.getPrefs(context, PREFS_UNREAD_STACK, "");
        List<String> gids = new ArrayList<>();
        if (!TextUtils.isEmpty(stored)) {
            gids.addAll(Arrays.asList(stored.split(SEPARATOR)));
        }
        return gids;
    }

    /** Puts gid on top; a gid already held moves to the top. */
    public synchronized void push(String gid) {
        if (TextUtils.isEmpty(gid)) return;
        List<String> gids = getAll();
        gids.remove(gid);
        gids.add(0, gid);
        save(gids);
    }

    public synchronized void remove(String gid) {
        List<String> gids = getAll();
        if (gids.remove(gid)) {
            save(gids);
        }
    }

    public int size() {
        return getAll().size();
    }

    private void save(List<String> gids) {
        PrefsUtils.setPrefs(context, PREFS_UNREAD_STACK, TextUtils.join(SEPARATOR, gids));
    }
}
