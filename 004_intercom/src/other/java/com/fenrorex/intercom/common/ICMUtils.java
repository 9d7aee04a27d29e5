/*
 * Static helpers for the intercom module: a cached device id, language ids read from the shared
 * config, channel lookup by gid or by index, message position search, file deletion, MIME type
 * lookup, and PCM-to-AMR conversion through android.media.AmrInputStream loaded by reflection. The
 * lookups treat a null or empty list as no match and return null or -1. The cached device id is
 * the only shared state.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.common.Device;
import com.fenrorex.intercom.entity.ICMChannel;
import com.fenrorex.intercom.entity.ICMMessage;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.utils.ConfigUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ICMUtils {

    /**
     * Kept after the first non-empty result; a null or empty result is fetched again on the next
     * call.
     */
    private static String DEVICE_ID = null;

    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(DEVICE_ID)) {
            DEVICE_ID = Device.build().getDeviceId(context);
        }
        return DEVICE_ID;
    }

    public static Language getLanguage(Context context, int langId) {
        return ConfigUtils.INSTANCE.getLanguage(context, langId);
    }

    /**
     * Iterates the SparseArray by position using keyAt, so ids come out in ascending key order and
     * null entries are skipped. Returns null rather than an empty list when there are no languages
     * at all.
     */
    public static ArrayList<Integer> getLanguageIds(Context context) {
        ArrayList<Integer> langs = null;
        SparseArray<Language> languages = ConfigUtils.INSTANCE.getLanguages(context);
        int size = languages == null ? 0 : languages.size();
        if (size > 0) {
            langs = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int key = languages.keyAt(i);
                Language language = languages.get(key);
                if (language != null) {
                    langs.add(language.getId());
                }
            }
        }
        return langs;
    }

    /**
     * Filters the given list in place and returns that same list. Comparing with an int literal
     * unboxes id, so this is a value comparison.
     */
    public static ArrayList<Integer> getLanguageIdsWithoutWeiyu(ArrayList<Integer> languages) {
        if (languages == null) return null;
        Iterator<Integer> iterator = languages.iterator();
        while (iterator.hasNext()) {
            Integer id = iterator.next();
            if (id == 108) {
                iterator.remove();
            }
        }
        return languages;
    }

    /**
     * Falls back to "000" plus the 1-based index: index 0 gives "0001", while index 11 gives
     * "00012", because the prefix is not padded to a fixed width.
     */
    public static String getChannelName(ICMChannel channel) {
        String gname = channel.getGname();
        if (TextUtils.isEmpty(gname)) {
            gname = "000" + (channel.getChannelIndex() + 1);
        }
        return gname;
    }

    /**
     * Returns the first channel whose non-empty gid equals gid. Channels with an empty gid never
     * match, and a null gid argument never matches.
     */
    public static ICMChannel getChannelBy(List<ICMChannel> channels, String gid) {
        ICMChannel mChannel = null;
        int size = channels == null ? 0 : channels.size();
        if (size > 0) {
            for (ICMChannel c : channels) {
                String v = c.getGid();
                if (!TextUtils.isEmpty(v) && c.getGid().equals(gid)) {
                    mChannel = c;
                    break;
                }
            }
        }
        return mChannel;
    }

    /**
     * Returns the first channel with that index, or null if none has it.
     */
    public static ICMChannel getChannelBy(List<ICMChannel> channels, int index) {
        ICMChannel mChannel = null;
        int size = channels == null ? 0 : channels.size();
        if (size > 0) {
            for (ICMChannel c : channels) {
                if (c.getChannelIndex() == index) {
                    mChannel = c;
                    break;
                }
            }
        }
        return mChannel;
    }

    /**
     * The result of delete is ignored, and a null or empty path does nothing.
     */
    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * The class is resolved by name at runtime. If it or its InputStream constructor is
     * unavailable, createAmrInputStream logs the error and returns null.
     */
    private final static String AMR_INPUT_STREAM_CLASS = "android.media.AmrInputStream";

    private static Class<?> getAmrInputStreamClass() throws ClassNotFoundException {
        return Class.forName(AMR_INPUT_STREAM_CLASS);
    }

    private static InputStream createAmrInputStream(InputStream in) {
        InputStream amr = null;
        try {
            Class<?> amrCls = getAmrInputStreamClass();
            Constructor<?> constructor = amrCls.getConstructor(InputStream.class);
            amr = (InputStream) constructor.newInstance(in);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return amr;
    }

    /**
     * Looks the type up from the file name through the JDK FileNameMap; any name it cannot map
     * gets application/octet-stream.
     */
    public static String fileMeteType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(filePath);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * Writes the 6-byte AMR header followed by the encoded stream. IOExceptions are logged and not
     * thrown, so the caller gets no failure signal. Without an encoder stream nothing is written.
     */
    public static void pcmToAmr(String source, String target) {
        InputStream ais = null;
        OutputStream out = null;
        try {
            // A missing source file raises FileNotFoundException, which the IOException handler
            // logs, and nothing is written.
            InputStream is = new FileInputStream(source);
            ais = createAmrInputStream(is);
            // With no encoder, the raw stream is closed and the method returns before the target
            // file is created.
            if (ais == null) {
                is.close();
                return;
            }
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int len = -1;

            // AMR file header "#!AMR\n"
            out.write('#');
            out.write('!');
            out.write('A');
            out.write('M');
            out.write('R');
            out.write('\n');
            while ((len = ais.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (ais != null) {
                    ais.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches by uniqueId when both sides have one, and otherwise by id. For example, a message
     * {uniqueId "u1", id "7"} matches an item {uniqueId null, id "7"} through the id fallback.
     * Returns the first matching index, or -1 for a null or empty list.
     */
    public static int getItemAt(List<ICMMessage> messages, ICMMessage message) {
        int ret = -1;
        int size = messages == null ? 0 : messages.size();
        if (size > 0) {
            String mUniqueId = message.getUniqueId();
            String iUniqueId = null;
            for (int i = 0; i < size; i++) {
                iUniqueId = messages.get(i).getUniqueId();
                if (!TextUtils.isEmpty(mUniqueId) && !TextUtils.isEmpty(iUniqueId)) {
                    if (mUniqueId.equals(iUniqueId)) {
                        ret = i;
                        break;
                    }
                } else {
                    String mId = message.getId();
                    String iId = messages.get(i).getId();
                    if (mId.equals(iId)) {
                        ret = i;
                        break;
                    }
                }
            }
        }
        return ret;
    }

}
