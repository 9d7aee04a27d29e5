/*
 * Stateless helpers for the intercom channel screens, apart from a cached device id. They turn
 * server responses and older channel records into TeamICMChannel objects, turn channels into list
 * rows and settings rows, and look up channels, quick channels and messages in lists. Several
 * helpers change the channel objects they are given in place: convertResponse sets the type and
 * quick flag, and updateChannelsquickState clears other quick flags. Callers therefore share those
 * objects with the lists they came from. pcmToAmr encodes a recorded PCM file into an AMR file
 * through the platform's AMR encoder, which createAmrInputStream reaches by reflection.
 */
package com.fenrorex.intercom.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.adapter.ChannelsAdapter;
import com.fenrorex.intercom.entity.TeamChannelListEntity;
import com.fenrorex.intercom.entity.TeamCreateChannelResponse;
import com.fenrorex.intercom.entity.TeamICMChannel;
import com.fenrorex.intercom.entity.TeamICMChannelResponse;
import com.fenrorex.intercom.entity.TeamICMMessage;
import com.fenrorex.intercom.entity.TeamICMOldChannel;
import com.fenrorex.intercom.entity.TeamICMSetEntity;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.utils.ConfigUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ICMUtils {
    /**
     * Process-wide cache for getDeviceId; being static, it is shared by every caller for as long
     * as the class stays loaded.
     */
    private static String DEVICE_ID;
    public static String getDeviceId(Context context) {

        // The serial is read again whenever the cache is null or empty; the Context argument is
        // not used.
        if (TextUtils.isEmpty(DEVICE_ID))
            DEVICE_ID = Build.SERIAL;

        return DEVICE_ID;
    }

    public static Language getLanguage(Context context, int languageId) {
        return ConfigUtils.INSTANCE.getLanguage(context, languageId);
    }

    /**
     * Returns null rather than an empty list when the configuration has no languages, so callers
     * must check for null; the ids follow the SparseArray's key order.
     */
    public static ArrayList<Integer> getLanguageIds(Context context) {
        SparseArray<Language> languages = ConfigUtils.INSTANCE.getLanguages(context);
        int size = languages == null ? 0 : languages.size();
        ArrayList<Integer> languageIds = null;
        if (size > 0) {
            languageIds = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int key = languages.keyAt(i);
                // Entries whose value is null are skipped, so the result may be shorter than the
                // sparse array.
                Language language = languages.get(key);
                if (language != null) languageIds.add(language.getId());
            }
        }

        return languageIds;
    }

    /**
     * Removes every id equal to 108 from the given list in place and returns that same list, or
     * null for null input.
     */
    public static ArrayList<Integer> getLanguageIdsWithoutWeiyu(ArrayList<Integer> languageIds) {
        if (languageIds == null) return null;
        for (Iterator<Integer> iterator = languageIds.iterator(); iterator.hasNext(); ) {
            int id = iterator.next();
            if (id == 108)//去掉维语
                iterator.remove();
        }
        return languageIds;
    }

    /**
     * Public channels are copied as they are, private ones show their serial number as the name,
     * and channels of any other type are dropped. Returns an empty list, never null.
     */
    public static List<TeamChannelListEntity> convert(List<TeamICMChannel> channels, Context context) {
        List<TeamChannelListEntity> converts = new ArrayList<>();
        if (channels == null) return converts;

        boolean isPrivate = false;
        boolean isPublic = false;
        for (TeamICMChannel channel : channels) {
            if (channel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) {
//                公共频道
                TeamChannelListEntity entity = new TeamChannelListEntity();
                entity.copy(channel);
                entity.setViewType(ChannelsAdapter.VIEWTYP_CHANNEL_PUBLIC);
                converts.add(entity);
            } else if (channel.getType() == ICMConstant.CHANNEL_TYPE_PRIVATE) {
//                私有频道
                TeamChannelListEntity entity = new TeamChannelListEntity();
                entity.setViewType(ChannelsAdapter.VIEWTYP_CHANNEL_PRIVATE);
                entity.copy(channel);
                // Runs after copy, so the serial number replaces whatever name copy brought over.
                entity.setGname(channel.getSerialNumber());
                converts.add(entity);
            }
        }
        return converts;
    }

    /**
     * Returns the first channel whose gid equals the given one, or null when the list is null, the
     * gid is empty or nothing matches.
     */
    public static TeamICMChannel getChannelBy(List<TeamICMChannel> channels,String gid){
        TeamICMChannel found = null;
        if(channels == null || TextUtils.isEmpty(gid)) return found;

        for (TeamICMChannel channel : channels){
            // Skipping channels with an empty gid keeps getGid().equals from being called on null.
            if(TextUtils.isEmpty(channel.getGid())) continue;
            if(channel.getGid().equals(gid)){
                found = channel;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the first entity flagged quick, or null; any later quick entries are ignored.
     */
    public static TeamChannelListEntity getQuickChannel(List<TeamChannelListEntity> entities) {
        TeamChannelListEntity entity = null;
        if (entities != null) {
            for (TeamChannelListEntity candidate : entities) {
                if (candidate.isQuick()) {
                    entity = candidate;
                    break;
                }
            }
        }
        return entity;
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return;
        File file = new File(path);
        // The boolean result of delete is ignored, so a failed delete is silent.
        if (file.exists()) file.delete();
    }

    private static final String AMR_INPUT_STREAM_CLASS = "android.media.AmrInputStream";
    private static Class<?> getAmrInputStreamClass() throws ClassNotFoundException {
        return Class.forName(AMR_INPUT_STREAM_CLASS);
    }
    /**
     * Builds the platform AMR encoder stream around the PCM input by reflection. Any lookup or
     * construction failure prints its stack trace and yields null, which pcmToAmr turns into an
     * IOException.
     */
    private static InputStream createAmrInputStream(InputStream in) {
        InputStream inputStream = null;
        try {
            Class<?> amrInputStreamClass = getAmrInputStreamClass();
            Constructor<?> constructor = amrInputStreamClass.getConstructor(InputStream.class);
            inputStream = (InputStream) constructor.newInstance(in);
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    /**
     * Looks the type up from the path's file name through the JDK's file name map; names it does
     * not know fall back to application/octet-stream.
     */
    public static String fileMeteType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(path);

        if (type == null) type = "application/octet-stream";
        return type;
    }



    /**
     * Encodes a PCM file to an AMR file. IOExceptions, and a platform encoder that is missing or
     * cannot open, are printed, not rethrown, so the output may be partial after a failure.
     */
    public static void pcmToAmr(String pcmPath, String amrPath) {
        FileOutputStream out = null;
        InputStream pcmIn = null;
        InputStream amrIn = null;
        try {

            pcmIn = new FileInputStream(pcmPath);
            amrIn = createAmrInputStream(pcmIn);
            // Throwing here sends a missing encoder to the same catch as read and write errors.
            if (amrIn == null) throw new IOException("no AMR encoder");

            // The output file is opened only after the encoder exists, so a missing encoder does
            // not create the output file.
            out = new FileOutputStream(amrPath);
            byte[] buf = new byte[1024 * 4];
            int len = -1;
            // AMR file header "#!AMR\n"
            out.write(0x23);  //#
            out.write(0x21);  //!
            out.write(0x41);  //A
            out.write(0x4D);  //M
            out.write(0x52);  //R
            out.write(0x0A);  //LF

            // Copies the encoded data after the header in 4 KiB chunks until read returns 0 or -1.
            while ((len = amrIn.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        }catch (IOException | IllegalStateException e){
            e.printStackTrace();
        }finally {
            try {
                // Flushing and closing run in finally, so a partial file is still closed after a
                // failure.
                if (out != null) {
                    out.flush();
                    out.close();
                }
                // The encoder closes the PCM stream it wraps; without one the PCM stream is
                // closed here.
                if(amrIn!=null){
                    amrIn.close();
                } else if (pcmIn != null) {
                    pcmIn.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Returns the index of the first matching message, or -1 for a null or empty list or no match.
     * For each item, unique ids are compared when both are non-empty; otherwise the getId values
     * are compared with equals. A single list can therefore match items either way.
     */
    public static int getItemAt(List<TeamICMMessage> messageList, TeamICMMessage message) {
        int pos = -1;
        int size = messageList == null ? 0 : messageList.size();
        if (size > 0) {
            String uniqueId = message.getUniqueId();
            for (int i = 0; i < size; i++) {
                String itemUniqueId = messageList.get(i).getUniqueId();
                if(!TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(itemUniqueId)) {
                    if (uniqueId.equals(itemUniqueId)) {
                        pos = i;
                        break;
                    }
                }else {
                    if(message.getId().equals(messageList.get(i).getId())){
                        pos = i;break;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Builds eight settings rows for a public channel in display order: language, mute, quick,
     * invite, nickname, group, members and quit. Returns an empty list for a null channel.
     */
    public static List<TeamICMSetEntity> getPublicSetEntityList(Context context, TeamICMChannel channel) {
        List<TeamICMSetEntity> entityList = new ArrayList<>();
        if (channel != null) {
            Language language = ConfigUtils.INSTANCE.getLanguage(context,channel.getLanguageId());
            TeamICMSetEntity languageEntity = new TeamICMSetEntity(R.mipmap.icon_icm_lang_set, "", ICMConstant.POSITION_LANG_SET, channel);
            // With no configured language for the channel's id, the row keeps an empty name.
            if(language != null) languageEntity.setName(language.getName());
            entityList.add(languageEntity);

            TeamICMSetEntity mute = new TeamICMSetEntity(R.mipmap.icon_icm_mute_on, "", ICMConstant.POSITION_MUTE_SET, channel);
            // Mute 0 keeps the mute-on icon with the icm_mute_off string, and mute 1 swaps to
            // icm_mute_on and the mute-off icon. Any other value leaves an empty name and the
            // default icon.
            if (channel.getMute() == 0) {
                mute.setName(context.getString(R.string.icm_mute_off));
            } else if (channel.getMute() == 1) {
                mute.setName(context.getString(R.string.icm_mute_on));
                mute.setResId(R.mipmap.icon_icm_mute_off);
            }
            entityList.add(mute);

            TeamICMSetEntity quick = new TeamICMSetEntity(R.mipmap.icon_icm_quick_set, "", ICMConstant.POSITION_QUICK_SET, channel);
            // A quick channel gets the icm_quick_off string and any other the icm_quick_on string,
            // the same pairing as the mute row, where the current state picks the opposite-named
            // string.
            if (channel.isQuick()) {
                quick.setName(context.getString(R.string.icm_quick_off));
            } else {
                quick.setName(context.getString(R.string.icm_quick_on));
            }
            entityList.add(quick);

            TeamICMSetEntity invite = new TeamICMSetEntity(R.mipmap.icon_icm_invite, context.getString(R.string.icm_invite), ICMConstant.POSITION_INVITE_SET, channel);
            entityList.add(invite);

            TeamICMSetEntity editName = new TeamICMSetEntity(R.mipmap.icm_icm_edit_nick, context.getString(R.string.icm_editnick), ICMConstant.POSITION_EDITNICK_SET, channel);
            entityList.add(editName);

            TeamICMSetEntity editGroup = new TeamICMSetEntity(R.mipmap.icon_icm_edit_group, context.getString(R.string.icm_editgroup), ICMConstant.POSITION_EDITGROUP_SET, channel);
            entityList.add(editGroup);

            TeamICMSetEntity menber = new TeamICMSetEntity(R.mipmap.icon_icm_menber, context.getString(R.string.icm_member), ICMConstant.POSITION_MEMBER_SET, channel);
            entityList.add(menber);

            TeamICMSetEntity quit = new TeamICMSetEntity(R.mipmap.icon_icm_quit, context.getString(R.string.icm_quit), ICMConstant.POSITION_QUIT_SET, channel);
            entityList.add(quit);

        }
        return entityList;
    }

    /**
     * Converts each old record with oldChannelConvertNewChannel and drops null entries; returns an
     * empty list for null input.
     */
    public static List<TeamICMChannel> oldChannelConvertNewChannels(List<TeamICMOldChannel> oldChannels){
        List<TeamICMChannel> newChannels = new ArrayList<>();
        if(oldChannels != null){
            for (TeamICMOldChannel oldChannel : oldChannels){
                TeamICMChannel channel = oldChannelConvertNewChannel(oldChannel);
                if(channel != null) newChannels.add(channel);
            }
        }
        return newChannels;
    }

    /**
     * Copies gid, mute, count, language id, timestamp and name. Type, quick flag, serial number
     * and id keep the new object's defaults.
     */
    public static TeamICMChannel oldChannelConvertNewChannel(TeamICMOldChannel oldChannel){
        TeamICMChannel channel = null;
        if(oldChannel != null){
            channel = new TeamICMChannel();
            channel.setGid(oldChannel.getGid());
            channel.setMute(oldChannel.getMute());
            channel.setCount(oldChannel.getCount());
            channel.setLanguageId(oldChannel.getLanguageId());
            channel.setTimestamp(oldChannel.getTimestamp());
            channel.setGname(oldChannel.getGname());
        }
        return channel;
    }

    /**
     * Returns the input list itself when either argument is null. Otherwise the first channel with
     * the old record's gid gets its count, mute and name overwritten in place. That channel is
     * returned alone in a new list, which is empty when no gid matches.
     */
    public static List<TeamICMChannel> updateChannels(List<TeamICMChannel> channels, TeamICMOldChannel oldChannel){
        List<TeamICMChannel> newChannels = new ArrayList<>();

        if(channels == null || oldChannel == null) return channels;

        for (TeamICMChannel newChannel : channels){
            if(newChannel.getGid() != null && newChannel.getGid().equals(oldChannel.getGid())){
                newChannel.setCount(oldChannel.getCount());
                newChannel.setMute(oldChannel.getMute());
                newChannel.setGname(oldChannel.getGname());
                newChannels.add(newChannel);
                break;
            }
        }

        return newChannels;
    }

    /**
     * Builds four settings rows for a private channel: language, mute, nickname and delete. The
     * language and mute rows follow the same rules as in getPublicSetEntityList.
     */
    public static List<TeamICMSetEntity> getPrivateSetEntityList(Context context, TeamICMChannel channel) {
        List<TeamICMSetEntity> entityList = new ArrayList<>();
        if (channel != null) {
            Language language = ConfigUtils.INSTANCE.getLanguage(context,channel.getLanguageId());
            TeamICMSetEntity languageEntity = new TeamICMSetEntity(R.mipmap.icon_icm_lang_set, "", ICMConstant.POSITION_LANG_SET, channel);
            if(language != null) languageEntity.setName(language.getName());
            entityList.add(languageEntity);

            TeamICMSetEntity mute = new TeamICMSetEntity(R.mipmap.icon_icm_mute_on, "", ICMConstant.POSITION_MUTE_SET, channel);
            if (channel.getMute() == 0) {
                mute.setName(context.getString(R.string.icm_mute_off));
            } else if (channel.getMute() == 1) {
                mute.setName(context.getString(R.string.icm_mute_on));
                mute.setResId(R.mipmap.icon_icm_mute_off);
            }
            entityList.add(mute);

            TeamICMSetEntity editName = new TeamICMSetEntity(R.mipmap.icm_icm_edit_nick, context.getString(R.string.icm_editnick), ICMConstant.POSITION_EDITNICK_SET, channel);
            entityList.add(editName);

            TeamICMSetEntity delete = new TeamICMSetEntity(R.mipmap.icon_icm_delete, context.getString(R.string.icm_delete), ICMConstant.POSITION_DELETE_SET, channel);
            entityList.add(delete);

        }
        return entityList;
    }


    /**
     * Always marks the result as a public, non-quick channel. The response must not be null, and
     * unlike convertChreateChannelResponseToICMChannel the id is not copied.
     */
    public static TeamICMChannel convertCreateIntercomResponse(TeamCreateChannelResponse response) {
        TeamICMChannel channel = new TeamICMChannel();
        channel.setLanguageId(response.getLanguageId());
        channel.setGid(response.getGid());
        channel.setGname(response.getGname());
        channel.setSerialNumber(response.getSerialNumber());
        channel.setMute(response.getMute());
        channel.setType(ICMConstant.CHANNEL_TYPE_PUBLIC);
        channel.setCount(response.getCount());
        channel.setTimestamp(response.getTimestamp());
        channel.setQuick(false);
        return channel;
    }


    /**
     * Returns null for a null response. Public channels come first and private ones after them,
     * and each object from the response is retyped in place. The public channel whose gid equals
     * quickgId is flagged quick and moved to the front, e.g. public A, B, C with quick gid B and
     * private P give B, A, C, P.
     */
    public static List<TeamICMChannel> convertResponse(TeamICMChannelResponse response) {
        if(response == null) return null;

        List<TeamICMChannel> icmChannels = new ArrayList<>();
        if(response.getPublicinfo() != null){
            for(TeamICMChannel publicChannel : response.getPublicinfo()){
                publicChannel.setType(ICMConstant.CHANNEL_TYPE_PUBLIC);
                if(!TextUtils.isEmpty(response.getQuickgId())
                        && response.getQuickgId().equals(publicChannel.getGid())){
                    publicChannel.setQuick(true);
                    icmChannels.add(0,publicChannel);
                }else {
                    publicChannel.setQuick(false);
                    icmChannels.add(publicChannel);
                }

            }
        }

        if(response.getPrivateinfo() != null){
            for (TeamICMChannel privateChannel : response.getPrivateinfo()){
                privateChannel.setType(ICMConstant.CHANNEL_TYPE_PRIVATE);
                icmChannels.add(privateChannel);
            }
        }

        return icmChannels;
    }

    /**
     * Carries over only gid, name and count.
     */
    public static TeamCreateChannelResponse convertICMChannelToCreateChannelResponse(TeamICMChannel channel) {
        if (channel == null) return null;
        TeamCreateChannelResponse response = new TeamCreateChannelResponse();
        response.setGid(channel.getGid());
        response.setGname(channel.getGname());
        response.setCount(channel.getCount());
        return response;
    }

    /**
     * True when a non-public channel has a friend id equal to either the device id or the friend
     * id. A null list or an empty id gives false.
     */
    public static boolean checkCreate(List<TeamICMChannel> datas, String deviceId, String friendId) {
        if(datas == null || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(friendId)) return false;

        boolean isExits = false;

        for (TeamICMChannel channel : datas){
            if(channel.getType() == ICMConstant.CHANNEL_TYPE_PUBLIC) continue;//寻找的是私有频道

            String channelFriendId = channel.getFriendId();
            if(TextUtils.isEmpty(channelFriendId)) continue;
            if(channelFriendId.equals(deviceId) || channelFriendId.equals(friendId)) {
                isExits = true;
                break;
            }
        }
        return  isExits;
    }

    /**
     * Same mapping as convertCreateIntercomResponse plus the id; a null response gives null.
     */
    public static TeamICMChannel convertChreateChannelResponseToICMChannel(TeamCreateChannelResponse response){
        if(response == null) return null;
        TeamICMChannel channel = new TeamICMChannel();
        channel.setQuick(false);
        channel.setGid(response.getGid());
        channel.setGname(response.getGname());
        channel.setType(ICMConstant.CHANNEL_TYPE_PUBLIC);
        channel.setCount(response.getCount());
        channel.setLanguageId(response.getLanguageId());
        channel.setMute(response.getMute());
        channel.setSerialNumber(response.getSerialNumber());
        channel.setTimestamp(response.getTimestamp());
        channel.setId(response.getId());
        return channel;
    }

    /**
     * Accepts strings of one or more ASCII letters, digits or characters in U+4E00 to U+9FA5. An
     * empty string, or one with spaces or punctuation, fails. The pattern is compiled on every
     * call.
     */
    public static boolean matchs(String str){
        String reg = "^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
        Pattern pattern = Pattern.compile(reg);
        Matcher match = pattern.matcher(str);

        return match.matches();
    }

    public static void removeUnReadMsg(TeamICMChannel channel, Context context){
        if(channel == null) return;

        // Drops the unread entry stored under the channel's gid.
        UnreadStack unreadStack = UnreadStack.build(context);
        unreadStack.remove(channel.getGid());
    }

    /**
     * Copies quickChannel's flag onto the list entry with the same gid. When that flag is true
     * every other channel is cleared, so only that gid stays quick; when it is false the others
     * keep their flags. For example, setting B true over A(quick), B and C gives A off, B on and C
     * off. Returns false only for a null quickChannel.
     */
    public static boolean updateChannelsquickState(List<TeamICMChannel> channels, TeamICMChannel quickChannel, Context context){
        if(quickChannel == null) return false;
        boolean isQuick = quickChannel.getQuick();
        if(channels != null){
            for (TeamICMChannel channel : channels){
                if(TextUtils.equals(channel.getGid(), quickChannel.getGid())){
                    channel.setQuick(isQuick);
                }else {
                    if(isQuick) channel.setQuick(false);

                }
            }
        }
        return true;
    }
}
