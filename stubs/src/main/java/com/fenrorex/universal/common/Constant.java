// Stand-in for the maker's global constants: the app's storage root and the charset of push
// packets.
package com.fenrorex.universal.common;

import android.os.Environment;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Constant {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenrorex";
    public static final Charset PUSH_ENCODE = StandardCharsets.UTF_8;
}
