// Stand-in for the maker's shared Gson holder: one Gson instance for the push and HTTP JSON.
package com.fenrorex.universal.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson getGson() {
        return GSON;
    }
}
