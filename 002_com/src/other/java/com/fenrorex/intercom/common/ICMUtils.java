/*
 * Static helpers for the intercom feature whose only mutable state is a cached device id. They
 * look up languages through ConfigUtils, find channels in a list by gid or index, name and pad
 * channels, locate a message in a list, delete files, guess a MIME type and convert a PCM
 * recording to an AMR file. pcmToAmr gets its encoder stream by reflection through
 * createAmrInputStream and reports failure as false instead of throwing. Lookups give null or -1
 * when nothing matches.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.intercom.R;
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

/**
 * 交谈 工具类
 */
public class ICMUtils {

    /**
     * Reads Build.SERIAL on the first call and caches it in DEVICE_ID; while the cached value is
     * null or empty, the serial is read again. The cache is an unsynchronised static, so
     * concurrent first calls may each read the serial, storing the same value.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(DEVICE_ID)) {
            DEVICE_ID = Build.SERIAL;
        }
        return DEVICE_ID;
    }

    private static String DEVICE_ID = null;

    /**
     * 获取指定交谈语言对象
     */
    public static Language getLanguage(Context context, int languageId) {
        return ConfigUtils.INSTANCE.getLanguage(context, languageId) ;
    }

    /**
     * 获取所有交谈语音列表Id
     */
    public static ArrayList<Integer> getLanguageIds(Context context) {
        // This returns null rather than an empty list when ConfigUtils gives no languages, so
        // callers must check. Ids come from each Language object in ascending key order, and null
        // entries are skipped.
        SparseArray<Language> langList = ConfigUtils.INSTANCE.getLanguages(context);
        int size = (langList == null) ? 0 : langList.size();
        ArrayList<Integer> languageIds = null;
        if (size > 0) {
            languageIds = new ArrayList<>();
            Language language = null;
            for (int i = 0; i < size; i++) {
                language = langList.get(langList.keyAt(i));
                if (language != null) {
                    languageIds.add(language.getId());
                }
            }
        }
        return languageIds;
    }

    /**
     * 去掉维语的交谈语言列表Id
     */
    public static ArrayList<Integer> getLanguageIdsWithoutWeiyu(ArrayList<Integer> languageIds) {
        // Removal goes through the iterator, so the caller's list itself is changed and also
        // returned; removing through the list during the loop would throw
        // ConcurrentModificationException. Each element is unboxed for the comparison with 108, so
        // a null element throws NullPointerException.
        if (languageIds == null) {
            return null;
        }
        Iterator iterator = languageIds.iterator();
        while(iterator.hasNext()){
            Integer langId = (Integer) iterator.next();
            if(langId == 108){
                iterator.remove();
            }
        }

        return languageIds;
    }

    /**
     * 获取频道名称
     */
    public static String getChannelName(ICMChannel channel) {
        // A channel with no gname falls back to its index plus one, after a fixed 000 prefix:
        // index 0 gives 0001 and index 5 gives 0006, but index 9 gives 00010 because nothing pads
        // to a width. A null channel throws.
        String name = channel.getGname();
        if (TextUtils.isEmpty(name)) {
            name = "000" + (channel.getChannelIndex() + 1);
        }
        return name;
    }

    /**
     * 在频道列表里，根据GID取得频道信息
     *
     * @param channelList 频道列表
     * @param gid 频道GID
     * @return ICMChannel
     */
    public static ICMChannel getChannelBy(List<ICMChannel> channelList, String gid) {
        // Channels with an empty gid are skipped, and equals is called on the candidate's gid, so
        // a null or empty gid argument never matches. The first match wins; padded channels from
        // completionSixChannels all share INVALID_GID, so a lookup by it returns the earliest
        // placeholder.
        ICMChannel channel = null;
        int size = channelList == null ? 0 : channelList.size();
        if (size > 0) {
            for (ICMChannel candidate : channelList) {
                String candidateGid = candidate.getGid();
                if (!TextUtils.isEmpty(candidateGid)) {
                    if (candidate.getGid().equals(gid)) {
                        channel = candidate;
                        break;
                    }
                }
            }
        }
        return channel;
    }

    /**
     * 在频道列表里，根据频道索引取得频道信息
     *
     * @param channelList 频道列表
     * @param index 频道索引
     * @return ICMChannel
     */
    public static ICMChannel getChannelBy(List<ICMChannel> channelList, int index) {
        ICMChannel channel = null;
        int size = channelList == null ? 0 : channelList.size();
        if (size > 0) {
            for (ICMChannel candidate : channelList) {
                if (candidate.getChannelIndex() == index) {
                    channel = candidate;
                    break;
                }
            }
        }
        return channel;
    }

    //================================ File  ================================================================

    /**
     * 删除文件
     */
    public static void deleteFile(String path) {
        // Null, empty and missing paths are ignored, and the boolean from delete is discarded, so
        // callers cannot tell whether removal succeeded.
        if (!TextUtils.isEmpty(path)) {
            File pcmFile = new File(path);
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
        }
    }

    //================================ PCM To AMR ================================================================

    private static final String AMR_INPUT_STREAM_CLASS = "android.media.AmrInputStream";

    private static Class<?> getAmrInputStreamClass() throws ClassNotFoundException {
        return Class.forName(AMR_INPUT_STREAM_CLASS);
    }

    /**
     * Loads android.media.AmrInputStream by name and calls its one-argument InputStream
     * constructor reflectively. A failure to find the class or constructor, or to build the
     * object, is printed and yields null, which pcmToAmr turns into false while still closing the
     * PCM stream itself.
     */
    private static InputStream createAmrInputStream(InputStream inputStream) {
        Class<?> amrInputStreamClass = null;
        Constructor<?> amrInputStreamConstructor = null;
        InputStream amrInputStream = null;
        try {
            amrInputStreamClass = getAmrInputStreamClass();
            amrInputStreamConstructor = amrInputStreamClass
                    .getConstructor(new Class[] { InputStream.class });

            amrInputStream = (InputStream) amrInputStreamConstructor
                    .newInstance(new Object[] { inputStream });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return amrInputStream;
    }

    /** 获取文件的MeteType */
    public static String fileMeteType(String path) {
        // The type is looked up from the path's file name through the JDK file name map; a name it
        // does not recognise falls back to application/octet-stream.
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        String contentType = filenameMap.getContentTypeFor(path);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    /**
     * Android:将pcm文件转换为amr格式的文件
     * @param pcmPath pcm文件地址
     * @param amrPath amr保存的文件地址
     * @return true once the whole PCM file is written to amrPath; false when the AMR stream cannot
     *         be created or reading, writing or closing fails, leaving the AMR file missing or partial
     */
    public static boolean pcmToAmr(String pcmPath, String amrPath){

        boolean ok = false;
        FileInputStream fis = null;
        OutputStream ous = null;
        InputStream ais = null;
        try {
            fis = new FileInputStream(pcmPath);
            ais = createAmrInputStream(fis);
            if (ais == null) {
                throw new IOException("AmrInputStream unavailable");
            }
            // The output file is opened only after the encoder stream exists, so an unavailable
            // AmrInputStream or a missing PCM file leaves no AMR file behind.
            ous = new FileOutputStream(amrPath);
            byte[] buffer = new byte[1024*4];
            int len = -1;
            // AMR 文件头 "#!AMR\n"
            ous.write('#');
            ous.write('!');
            ous.write('A');
            ous.write('M');
            ous.write('R');
            ous.write('\n');
            while((len = ais.read(buffer)) > 0){
                ous.write(buffer, 0, len);
            }
            ok = true;
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if(ous != null){
                    ous.flush();
                    ous.close();
                }
                if(ais != null){
                    ais.close();
                }
                // Closing the AMR stream closes the PCM stream too; when no AMR stream was made,
                // the PCM stream is closed here. A second close does nothing.
                if(fis != null){
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ok = false;
            }
        }
        return ok;
    }

    //================================ Other  ================================================================

    public static int getItemAt(List<ICMMessage> list, ICMMessage item) {
        // Entries are matched by uniqueId when both sides have one; otherwise getId values are
        // compared. For example, an item with uniqueId "a" against an entry with an empty uniqueId
        // is compared by id. The result is the first matching index, or -1 for a null or empty
        // list or no match. The item must be non-null, and item.getId() must be non-null whenever
        // that fallback runs.
        int index = -1;
        int maxSize = list == null ? 0 : list.size();
        if (maxSize > 0) {
            String id1 = item.getUniqueId();
            for (int i = 0; i < maxSize; i++) {
                String id2 = list.get(i).getUniqueId();
                if (TextUtils.isEmpty(id1) || TextUtils.isEmpty(id2)) {
                    if (item.getId().equals(list.get(i).getId())) {
                        index = i;
                        break;
                    }
                } else {
                    if (id1.equals(id2)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    public static final List<ICMChannel> completionSixChannels(Context context, List<ICMChannel> channelList){
        // Returns a new list and leaves channelList unchanged: the given channels first, then
        // placeholders with gid INVALID_GID and the icm_invalid_gname string until MAX_CHANNEL
        // entries exist. With 2 channels, 4 placeholders land at positions 2 to 5, and a null list
        // gives 6 placeholders. A list already holding 6 or more is copied as is, neither padded
        // nor trimmed.
        final List<ICMChannel> resultChannels = new ArrayList<>();
        int existChannelSize = 0;
        if(channelList != null){
            existChannelSize = channelList.size();
            resultChannels.addAll(channelList);
        }
        while(ICMConstant.MAX_CHANNEL - existChannelSize > 0){
            ICMChannel invalidChannel = new ICMChannel();
            invalidChannel.setGid(ICMConstant.INVALID_GID);
            invalidChannel.setGname(context.getString(R.string.icm_invalid_gname));
            resultChannels.add(existChannelSize++, invalidChannel);
        }
        return resultChannels;
    }

}
