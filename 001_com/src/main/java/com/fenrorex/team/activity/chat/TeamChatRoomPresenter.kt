/*
 * Holds the state of one chat room: its channel from the intent, the message list behind the chat
 * adapter, and whether this device leads the team. settingView should come first, because initData
 * only reaches the view through it; initData then reads the channel and registers callback with
 * the model. getHistotyChatData fills messages from the database. Pushed messages, translations,
 * exit and rename events reach callback and are replayed on the main thread, while play start and
 * stop events arrive through EventBus between onStart and onStop. Taps become model calls, and
 * their result is mirrored into channel and the view.
 */
package com.fenrorex.team.activity.chat

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.intercom.common.TeamICMEventMSG
import com.fenrorex.intercom.database.TeamICMMessageDB
import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.intercom.entity.TeamICMMessage
import com.fenrorex.intercom.entity.TeamICMOldChannel
import com.fenrorex.intercom.model.PrefsModel
import com.fenrorex.intercom.view.ICMChatAdapter
import com.fenrorex.langcommon.activity.LanguageChoiceActivty
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.model.common.http.callback.decorate.HttpCallBackDecorate
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.team.activity.create_or_join_team.CreateOrJoinTeamActivity
import com.fenrorex.team.activity.user.TeamSetNameActivity
import com.fenrorex.team.callback.ICallBackAdapter
import com.fenrorex.team.utils.MessageServiceUtil
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.CopyOnWriteArrayList

class TeamChatRoomPresenter : ITeamChatRoomContract.ITeamChatRoomPresenter() {
    /**
     * Set by settingView and cleared in onDestroy; every use is null-safe, so calls after destroy
     * do nothing.
     */
    private var view: ITeamChatRoomContract.ITeamChatRoomView? = null
    private var model: ITeamChatRoomContract.ITeamChatRoomModel? = TeamChatRoomModel()
    private val context = CommonApplication.getmApplication()
    /**
     * Main-thread handler that callback and onEventBusMSG post their UI work to.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read from the intent in initData; mute, languageId and gname are changed in place as the
     * user acts.
     */
    private var channel: TeamICMChannel? = null
    /**
     * A copy-on-write list, because onEventBusMSG iterates it on the player's thread while
     * addMessage appends on the main thread; each iteration sees a snapshot.
     */
    private val messages = CopyOnWriteArrayList<TeamICMMessage>()
    /**
     * The adapter draws straight from messages, so each change to the list is followed by a notify
     * call.
     */
    private val adapter = ICMChatAdapter(context, messages)
    /**
     * Only queryTeamList sets it, and backTeam uses it to choose between dissolving and leaving.
     */
    private var isLeader = false

    // Replies and pushed messages may arrive on any thread: each one is handled on the main thread.
    private val callback = object : ICallBackAdapter {
        override fun onMessage(gid: String?, message: TeamICMMessage?) {
            // Drops messages of other rooms, so only those for channel's gid get through.
            handler.post { if (message != null && gid == channel?.gid) addMessage(message) }
        }

        override fun onTranslate(state: Int, message: TeamICMMessage?) {
            handler.post {
                // Finds the row by uniqueId; a reply for a message that is not in the list is
                // ignored.
                val shown = messages.firstOrNull { it.uniqueId == message?.uniqueId } ?: return@post
                shown.isTranslating = false
                // State 0 with a non-empty target stores the translation; any other state only
                // ends the translating mark.
                if (state == 0 && !TextUtils.isEmpty(message?.target)) {
                    shown.target = message?.target
                    // Translated: the text is now spoken.
                    model?.startTranslate(shown)
                }
                adapter.notifyItemChanged(shown)
            }
        }

        // Left or dissolved: the room closes.
        override fun onExitChannel(state: Int, team: TeamICMOldChannel?) {
            // Only state 0 for this room's gid closes the room, with an empty result intent.
            handler.post { if (state == 0 && team?.gid == channel?.gid) view?.setResult(Intent(), true) }
        }

        override fun onTeanNameUpdateNotify(state: Int, team: TeamICMChannel?) {
            handler.post {
                // The new name is kept in channel, the database and the title, in that order, and
                // only for this room with a non-empty name.
                if (team != null && team.gid == channel?.gid && !TextUtils.isEmpty(team.gname)) {
                    channel?.gname = team.gname
                    model?.updateTeamDBName(team.gid, team.gname)
                    view?.setTeamName(team.gname)
                }
            }
        }
    }

    override fun settingView(view: ITeamChatRoomContract.ITeamChatRoomView?) {
        this.view = view
    }

    override fun initData(intent: Intent?) {
        // Null when the extra is missing; then no active channel is set, and the history stays
        // empty.
        channel = intent?.getParcelableExtra("TeamICMChannelResponse")
        model?.setTeam(channel)
        model?.setCallback(callback)
        // The room is the active channel: the service plays what arrives for it (voice on).
        if (channel?.gid != null) PrefsModel.setActiveChannel(context, channel?.gid)
        view?.setTeamName(channel?.gname)
        view?.setMyName(channel?.serialNumber)
        view?.setVoice(channel?.mute == 0)
        view?.setLanguage(languageName(channel?.languageId))
        // isLeader is still false here; queryTeamList sets the real value.
        view?.leader(isLeader)
    }

    /**
     * Sets the tap callbacks before handing the adapter to the view, then replaces the list with
     * the rows stored for this gid.
     */
    override fun getHistotyChatData() {
        adapter.setCallback(object : ICMChatAdapter.ICallback {
            override fun onClick(message: TeamICMMessage) {
                model?.playMessage(message)
            }

            override fun onTranslateClick(message: TeamICMMessage) {
                // Only a start state of 0 redraws the row; the translation itself arrives later in
                // onTranslate.
                if (model?.startTranslate(message) == 0) adapter.notifyItemChanged(message)
            }
        })
        view?.setAdapter(adapter)
        val gid = channel?.gid ?: return
        messages.clear()
        // A null query result leaves the list empty.
        messages.addAll(TeamICMMessageDB(context).query(gid) ?: emptyList())
        adapter.notifyDataSetChanged()
        view?.scrollToBottom()
    }

    private fun addMessage(message: TeamICMMessage) {
        // A message already shown with the same uniqueId is skipped; a message without a uniqueId
        // is always added.
        if (message.uniqueId != null && messages.any { it.uniqueId == message.uniqueId }) return
        messages.add(message)
        // For example, with 30 messages and bottomMsgPosition 25, the gap is 29 - 25 = 4, below 6,
        // so the list follows; at position 20 the gap is 9 and the list stays where it is.
        adapter.notifyItemInserted(messages.size - 1)
        // Scrolls along only while the list is shown near its end.
        if (messages.size - 1 - (view?.bottomMsgPosition ?: 0) < 6) view?.scrollToBottom()
    }

    override fun backTeam() {
        // isLeader comes from the last queryTeamList; before that reply, backTeam leaves the team.
        if (isLeader) model?.dissolutionTeam(channel?.gid) else model?.backTeam(channel?.gid)
    }

    override fun queryTeamList() {
        model?.queryTeamList(channel?.gid, object : HttpCallBackDecorate() {
            override fun onSuccess(result: String?) {
                // An unparsable reply becomes null and is ignored, as is any code other than 8000;
                // onFail and onError are not overridden here.
                val bean = try {
                    Gson().fromJson(result, MainPenModel::class.java)
                } catch (e: Exception) {
                    null
                }
                if (bean == null || bean.code != 8000) return
                val members = bean.body?.teamElectricMember
                val me = ICMUtils.getDeviceId(context)
                // Leader means this device's entry has memberType "0"; a null member list means
                // not leader.
                isLeader = members?.any { it?.memberDeviceId == me && it.memberType == "0" } ?: false
                view?.leader(isLeader)
                view?.refreshTeamList(members ?: emptyList())
            }
        })
    }

    override fun startLanguageIntent() {
        val intent = Intent(context, LanguageChoiceActivty::class.java)
        // 0 is sent when the model knows no language.
        intent.putExtra("CheckedLangId", model?.getLanguageId() ?: 0)
        intent.putIntegerArrayListExtra("HistoryLangId", model?.getLanguageHistory())
        intent.putIntegerArrayListExtra("allLangId", ICMUtils.getLanguageIdsWithoutWeiyu(ICMUtils.getLanguageIds(context)))
        view?.startLanguageIntent(intent)
    }

    override fun setLanguage(langId: Int?) {
        // No result (null) or no language in it (0) changes nothing.
        if (langId == null || langId == 0) return
        model?.setLanguage(langId)
        channel?.languageId = langId
        view?.setLanguage(languageName(langId))
    }

    // Voice on is mute 0; the toggle sends the other value.
    override fun setVoice() {
        // For example, mute 0 becomes 1 and the view shows voice off; any value other than 0
        // becomes 0.
        val mute = if (channel?.mute == 0) 1 else 0
        model?.setVoice(mute)
        channel?.mute = mute
        view?.setVoice(mute == 0)
    }

    override fun startSetName(type: Int) {
        val intent = Intent(context, TeamSetNameActivity::class.java)
        intent.putExtra(TeamSetNameActivity.TYPE, type)
        intent.putExtra(TeamSetNameActivity.UPDATE, type)
        intent.putExtra("gid", channel?.gid)
        view?.startSetNameIntent(intent)
    }

    override fun startInvitation() {
        val intent = Intent(context, CreateOrJoinTeamActivity::class.java)
        // Opens the create-or-join screen in invite mode, where CreateOrJoinPresenter asks for a
        // code for this gid.
        intent.putExtra("IntercomCreateMode", ICMConstant.ICM_MODE_INVITE)
        intent.putExtra("gid", channel?.gid)
        intent.putExtra("gname", channel?.gname)
        view?.launchActivity(intent)
    }

    override fun startRecognizer() {
        model?.startRecognizer()
    }

    override fun stopRecognizer() {
        model?.stopRecognizer()
    }

    /**
     * Null for a null id, or for an id that ICMUtils.getLanguage finds no language for.
     */
    private fun languageName(langId: Int?): String? =
            if (langId == null) null else ICMUtils.getLanguage(context, langId)?.name

    override fun onStart() {
        // Paired with onStop, so play events are handled only while the screen is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * The player's start (6) and stop (7) of a message id mark its row as playing or not. They come
     * on the player's thread: the flags are set there, the rows are redrawn on the main thread.
     */
    @Subscribe
    fun onEventBusMSG(msg: TeamICMEventMSG) {
        // Only a Long content counts as a message id; anything else is ignored.
        val id = msg.content as? Long ?: return
        if (msg.session != ICMConstant.EVENT_BUS_PLAY_STARTED && msg.session != ICMConstant.EVENT_BUS_PLAY_STOPED) return
        // Every row is checked: on a start, only the matching id is marked; on a stop, all marks
        // are cleared.
        for (m in messages) {
            val playing = msg.session == ICMConstant.EVENT_BUS_PLAY_STARTED && m.id == id
            if (m.isPlaying != playing) {
                m.isPlaying = playing
                // One redraw is posted for each changed row; unchanged rows are not redrawn.
                handler.post { adapter.notifyItemChanged(m) }
            }
        }
    }

    override fun onDestroy() {
        // Removes the message service callback kept under TeamChatRoomModel's class name, then
        // drops the view so that later callbacks change nothing on screen.
        MessageServiceUtil.getMessageServiceInstance().delCallback(TeamChatRoomModel::class.java.name)
        view = null
    }
}
