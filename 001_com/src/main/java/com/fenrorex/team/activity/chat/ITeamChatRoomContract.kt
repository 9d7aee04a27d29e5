/*
 * Declares the three roles of the chat room and what each may ask of the next. The view draws and
 * navigates, the presenter holds the room's state and turns taps into model calls, and the model
 * does the storage, network and audio work. The view and presenter are abstract classes on the
 * app's MVP base classes, while the model is a plain interface.
 */
package com.fenrorex.team.activity.chat

import android.content.Intent
import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.intercom.entity.TeamICMMessage
import com.fenrorex.intercom.entity.TeamNicknameEntity
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.intercom.view.ICMChatAdapter
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.moui.common.mvp.BasePresenter
import com.fenrorex.moui.common.mvp.IModel
import java.util.ArrayList

/**
 * MVP contract of the team chat room (TeamChatRoomActivity, TeamChatRoomPresenter, TeamChatRoomModel).
 */
interface ITeamChatRoomContract {

    abstract class ITeamChatRoomView : MVPActivity<ITeamChatRoomPresenter>() {
        /** Position of the last message shown on screen. */
        abstract val bottomMsgPosition: Int

        abstract fun setAdapter(adapter: ICMChatAdapter)
        /**
         * TeamChatRoomPresenter passes false until queryTeamList finds this device with member
         * type "0".
         */
        abstract fun leader(isLeader: Boolean?)
        /**
         * TeamChatRoomPresenter passes an empty list rather than null when the reply has no
         * members.
         */
        abstract fun refreshTeamList(data: List<MainPenModel.BodyBean.TeamElectricMemberBean>?)
        abstract fun scrollToBottom()
        /** Sets the screen's result; true also closes it. */
        abstract fun setResult(intent: Intent?, shouldFinish: Boolean?)
        abstract fun startSetNameIntent(intent: Intent?)
        abstract fun setTeamName(name: String?)
        abstract fun setMyName(name: String?)
        /**
         * true means voice on, which the presenter derives from mute 0.
         */
        abstract fun setVoice(voice: Boolean?)
        /**
         * Takes a language's display name, which is null when no id is known.
         */
        abstract fun setLanguage(language: String?)
        abstract fun startLanguageIntent(intent: Intent?)
    }

    /**
     * The presenter keeps its own ITeamChatRoomModel (set up in initData); BasePresenter's model slot is not used.
     */
    abstract class ITeamChatRoomPresenter : BasePresenter<IModel, ITeamChatRoomView>() {
        abstract fun settingView(view: ITeamChatRoomView?)
        /**
         * Gives the view the chat adapter and fills it with the stored messages of the room.
         */
        abstract fun getHistotyChatData()
        /**
         * Dissolves the team when this device leads it, and otherwise leaves it.
         */
        abstract fun backTeam()
        abstract fun queryTeamList()
        abstract fun startLanguageIntent()
        /**
         * Ignores null and 0, which mean that no language was chosen.
         */
        abstract fun setLanguage(langId: Int?)
        /**
         * Flips the room's mute value between 0 and 1.
         */
        abstract fun setVoice()
        abstract fun startSetName(type: Int)
        abstract fun startInvitation()
        abstract fun startRecognizer()
        abstract fun stopRecognizer()
    }

    interface ITeamChatRoomModel {
        fun backTeam(gid: String?)
        fun dissolutionTeam(gid: String?)
        fun getNicknameEntity(deviceId: String): TeamNicknameEntity?
        fun setTeam(team: TeamICMChannel?)
        /**
         * Calls back with a JSON string that the presenter parses as MainPenModel.
         */
        fun queryTeamList(gid: String?, callback: HttpAbsCallbackApi?)
        fun updateTeamDBName(gid: String?, gname: String?)
        fun updateTeamName(deviceId: String?, gid: String?, gname: String?)
        fun updateMySelfDBName(deviceId: String?, name: String?)
        fun updateMySelfName(deviceId: String?, name: String?)
        fun getVoice(): Int?
        fun setVoice(voice: Int?)
        /**
         * The presenter calls it only with non-zero ids.
         */
        fun setLanguage(langId: Int?)
        fun getLanguageHistory(): ArrayList<Int>?
        fun getLanguageId(): Int?
        fun startTranslate(message: TeamICMMessage?): Int
        fun playMessage(message: TeamICMMessage)
        /**
         * Receives the presenter's ICallBackAdapter, set in initData before any request is made.
         */
        fun setCallback(callback: ICallback?)
        fun stopRecognizer()
        fun startRecognizer(): Int?
        fun sendTeamMessage(gid: String?, msg: TeamICMMessage?)
    }
}
