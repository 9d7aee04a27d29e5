/*
 * Runs a team intercom chat room: it records voice messages, uploads and sends them, asks for
 * translation or speech synthesis, and pushes group and per-channel settings through the shared
 * message service. startRecognizer opens an AMR encoder fed by the recorder callback and stores a
 * pending message in messageArray under a new session id. stopRecognizer then either drops a
 * recording shorter than one second or uploads it and arms a timeout. The upload callback removes
 * the entry and deletes the local file unless the send succeeds, while the timeout does the same
 * if it fires first. The channel given to setTeam supplies the gid, language and mute values used
 * by the requests.
 */
package com.fenrorex.team.activity.chat

import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.SparseArray
import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.common.ICMUtils
import com.fenrorex.intercom.common.TeamICMEventMSG
import com.fenrorex.intercom.database.TeamICMChannelDB
import com.fenrorex.intercom.database.TeamICMLanguageDB
import com.fenrorex.intercom.database.TeamNicknameDB
import com.fenrorex.intercom.entity.TeamICMChannel
import com.fenrorex.intercom.entity.TeamICMLanguageHistory
import com.fenrorex.intercom.entity.TeamICMMessage
import com.fenrorex.intercom.entity.TeamICMReqExit
import com.fenrorex.intercom.entity.TeamICMReqGname
import com.fenrorex.intercom.entity.TeamICMReqNickname
import com.fenrorex.intercom.entity.TeamICMReqSetChannelCfg
import com.fenrorex.intercom.entity.TeamNicknameEntity
import com.fenrorex.intercom.entity.TeamUploadBody
import com.fenrorex.intercom.model.SynthesisModel
import com.fenrorex.intercom.model.UploadModel
import com.fenrorex.intercom.service.ICallback
import com.fenrorex.library.codec.Encoder
import com.fenrorex.logger.Logger
import com.fenrorex.model.common.http.callback.api.HttpAbsCallbackApi
import com.fenrorex.model.common.http.client.HttpRequestClient
import com.fenrorex.moui.common.applicationServer.CommonApplication
import com.fenrorex.moui.common.utils.HttpUtils
import com.fenrorex.team.application.TeamInitManager
import com.fenrorex.team.utils.MessageServiceUtil
import com.fenrorex.universal.record.IRecordCallback
import com.fenrorex.universal.record.Recorder
import com.fenrorex.universal.thread.TimeoutManager
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import org.greenrobot.eventbus.EventBus

class TeamChatRoomModel : ITeamChatRoomContract.ITeamChatRoomModel {
    /**
     * Builds an exit request from this device's id and the group id and pushes it as an IQ
     * message. dissolutionTeam sends the same request shape under a different action and session
     * constant.
     */
    override fun backTeam(gid: String?) {
        //退出群
        val request: TeamICMReqExit? = TeamICMReqExit()
        request?.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication())
        request?.gid = gid
        MessageServiceUtil.getMessageServiceInstance()
                .pushIQMessage("com.fenrorex.mpush.team.exit",
                        request, ICMConstant.SESSION_EXIT_CHANNEL)

    }

    override fun dissolutionTeam(gid: String?) {
        //解散群
        val request: TeamICMReqExit? = TeamICMReqExit()
        request?.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication())
        request?.gid = gid
        MessageServiceUtil.getMessageServiceInstance()
                .pushIQMessage("com.fenrorex.mpush.team.dissolution",
                        request, ICMConstant.SESSION_DISSOLUTION)
    }

    /**
     * Returns the first stored nickname row for the device, or null when the id is empty or
     * nothing matches.
     */
    override fun getNicknameEntity(deviceId: String): TeamNicknameEntity? {
        if (!TextUtils.isEmpty(deviceId)) {
            val teamNicknameEntities: MutableList<TeamNicknameEntity>? = mNicknameDB?.queryWithDeviceId(deviceId)
            if (teamNicknameEntities != null && teamNicknameEntities.size > 0) {
                return teamNicknameEntities[0]
            }
        }
        return null
    }

    override fun setTeam(team: TeamICMChannel?) {

        mChannel = team
    }

    /**
     * Posts the device id and group id with the shared HTTP client; the result arrives only
     * through the given callback. A null gid throws at the non-null assertion before any request
     * is made.
     */
    override fun queryTeamList(gid: String?, callback: HttpAbsCallbackApi?) {
        val httpUrl: String = "http://203.0.113.10:8080/app/team/getelectricfence"
        val params = HashMap<String, String>()
        params["deviceId"] = ICMUtils.getDeviceId(CommonApplication.getmApplication())
        params["gid"] = gid!!
        HttpRequestClient.getInstance().httpPost(CommonApplication.getmApplication(),
                httpUrl, HttpUtils.getAllParams(params), callback)
    }

    /**
     * Changes only the local channel row; a gid with no stored row is ignored. updateTeamName is
     * the call that notifies the server.
     */
    override fun updateTeamDBName(gid: String?, gname: String?) {
        val channelEntity: TeamICMChannel? = mChannelDB?.query(gid)
        if (channelEntity != null) {
            channelEntity.gname = gname
            mChannelDB?.update(channelEntity)
        }
    }

    override fun updateTeamName(deviceId: String?, gid: String?, gname: String?) {
        //设置群名称
        val request: TeamICMReqGname? = TeamICMReqGname()
        request?.gname = gname
        request?.deviceId = deviceId
        request?.gid = gid
        MessageServiceUtil.getMessageServiceInstance()
                .pushIQMessage("com.fenrorex.mpush.team.setgname", request,
                        ICMConstant.SESSION_SET_GNAME)

    }

    /**
     * Keeps one nickname row per device in practice: with no match a new row is inserted,
     * otherwise the first match is changed and written back.
     */
    override fun updateMySelfDBName(deviceId: String?, name: String?) {
        val teamNicknameEntities: MutableList<TeamNicknameEntity>? = mNicknameDB?.queryWithDeviceId(deviceId)
        if (teamNicknameEntities == null || teamNicknameEntities.size == 0) {
            val nicknameEntity: TeamNicknameEntity? = TeamNicknameEntity()
            nicknameEntity?.deviceId = deviceId
            nicknameEntity?.nickname = name
            mNicknameDB?.insertOrUpdate(nicknameEntity)
        } else {
            val nicknameEntity: TeamNicknameEntity = teamNicknameEntities[0]
            nicknameEntity.nickname = name
            mNicknameDB?.insertOrUpdate(nicknameEntity)
        }
    }

    override fun updateMySelfName(deviceId: String?, name: String?) {
        //设置群昵称
        val request: TeamICMReqNickname? = TeamICMReqNickname()
        request?.deviceId = deviceId
        request?.serialNumber = name
        MessageServiceUtil.getMessageServiceInstance()
                .pushIQMessage("com.fenrorex.mpush.team.setserialnumber",
                        request, ICMConstant.SESSION_SET_NICKNAME)
    }

    /**
     * Reads the mute value from the held channel; when setTeam has cleared the channel, 1 is
     * returned instead.
     */
    override fun getVoice(): Int? {
        //是否静音
        return if (mChannel != null) mChannel?.mute else 1
    }

    /**
     * Does nothing without a channel. Otherwise getConfig copies the current gid, language and
     * mute, and only mute is replaced before the push. The held channel is not modified here.
     */
    override fun setVoice(voice: Int?) {
        if (mChannel != null) {
            //开启静音、语音设置
            val request: TeamICMReqSetChannelCfg? = getConfig()
            request?.mute = voice!!
            MessageServiceUtil.getMessageServiceInstance()
                    .pushIQMessage("com.fenrorex.mpush.team.setprivateconfiguration",
                            request, ICMConstant.SESSION_SET_CHANNELCFG)
        }
    }

    /**
     * Like setVoice, but replaces the language and also appends the choice to the history table
     * that getLanguageHistory reads.
     */
    override fun setLanguage(langId: Int?) {
        if (mChannel != null) {
            //设置语言
            val request: TeamICMReqSetChannelCfg? = getConfig()
            request?.languageId = langId!!
            MessageServiceUtil.getMessageServiceInstance()
                    .pushIQMessage("com.fenrorex.mpush.team.setprivateconfiguration",
                            request, ICMConstant.SESSION_SET_CHANNELCFG)
            //插入当前选择语言到数据库
            val history: TeamICMLanguageHistory? = TeamICMLanguageHistory()
            history?.langId = langId
            mLanguageDB?.insert(history)
        }
    }

    /**
     * Returns null rather than an empty list when the table has no rows. Ids keep the order in
     * which the query returns them.
     */
    override fun getLanguageHistory(): ArrayList<Int>? {
        //获取数据库中保存的最近使用的语言
        var result: ArrayList<Int>? = null
        val list: MutableList<TeamICMLanguageHistory>? = mLanguageDB?.query()
        if (list != null && list.size > 0) {
            result = ArrayList()
            for (history: TeamICMLanguageHistory in list) {
                result.add(history.langId)
            }

        }
        return result
    }


    override fun getLanguageId(): Int? {
        return mChannel?.languageId
    }

    /**
     * An empty target text means the message still needs translating. A second call while
     * isTranslating is set returns 0 without asking again. When a target exists, the method plays
     * the synthesized file if it is already on disk and otherwise starts synthesis, whose callback
     * in init plays it later.
     */
    override fun startTranslate(message: TeamICMMessage?): Int {
        if (message != null) {
            val text: String? = message.target
            if (TextUtils.isEmpty(text)) {
                //翻译
                if (message.isTranslating) {
                    return 0
                }
                //进行翻译操作
                if (mChannel == null) {
                    throw NullPointerException()
                }
                // The target language comes from the held channel at the moment of the request, so
                // changing the channel later does not affect requests already sent.
                message.targetLang = mChannel!!.languageId
                val result: Int = MessageServiceUtil.getMessageServiceInstance()
                        .translate(message)
                // The flag is set only when the service accepts the request, so a failed request
                // can be retried at once.
                if (result == 0) {
                    message.isTranslating = true
                }
                return result
            } else {
                var isTTSFileExist = false
                val filePath: String? = message.filePath
                if (!TextUtils.isEmpty(filePath)) {
                    isTTSFileExist = File(filePath.toString()).exists()
                }
                if (!isTTSFileExist) {
                    Logger.i("start synthesis : " + text)
                    message.isTranslating = false
                    val isSuccess: Boolean? = mSynthesisModel?.startSynthesis(message)
                    // 5003 is returned when synthesis does not start; a null result from a missing
                    // synthesis model would throw here.
                    return if (isSuccess!!) 0 else 5003

                } else {
                    Logger.i("play synthesis $filePath")
                    message.audioType = ICMConstant.AUDIO_TYPE_SYNTHESIS
                    play(message)
                }
            }
        }
        return 0
    }

    /**
     * Marks the audio as the recorded media before playing, whereas cached speech uses the
     * synthesis type; the play result is discarded.
     */
    override fun playMessage(message: TeamICMMessage) {
        message.audioType = ICMConstant.AUDIO_TYPE_MEDIA
        play(message)
    }

    fun play(message: TeamICMMessage): Int {
        return MessageServiceUtil.getMessageServiceInstance().play(message)
    }

    override fun setCallback(callback: ICallback?) {
        MessageServiceUtil.getMessageServiceInstance().addCallback(javaClass.name, callback)
    }

    /**
     * Acts only while a recording is active. It stops the recorder before destroying the encoder
     * so no further buffers reach it, then finishes the message of the latest session id.
     */
    override fun stopRecognizer() {
        if (isRecognition) {
            isRecognition = false
            if (mRecorder != null) {
                val session: Int = mSessionId.get()
                mRecorder?.stopRecord()
                //stop audio encoder
                stopEncoder()
                val message: TeamICMMessage? = messageArray?.get(session)
                val time: Long = SystemClock.uptimeMillis()
                if (message == null) {
                    throw NullPointerException()
                }
                // sendTime was set from uptimeMillis in startRecognizer, and the difference is
                // truncated to whole seconds. For example, 2500 ms gives 2 and the audio is
                // uploaded, but 900 ms gives 0 and the file and entry are dropped.
                val duration = ((time - message.sendTime) / 1000).toInt()
                if (duration > 0) {
                    message.duration = duration
                    uploadAudio(session, message.filePath!!)
                    // Arms a timeout of 6000 under the same session key; the upload callback
                    // cancels it, and if it fires first the file is deleted.
                    timeoutManager?.addTask(session, 6000)
                } else {
                    deleteMessage(message)
                    messageArray?.remove(session)
                }
            }
            EventBus.getDefault().post(TeamICMEventMSG(ICMConstant.EVENT_BUS_PAUSE_PLAY, false))
        }
    }

    /**
     * The encoder is started before the recorder so the first buffers from onAudio have somewhere
     * to go. When no recorder is set, 10003 is returned and no message is created.
     */
    override fun startRecognizer(): Int? {
        mRecorder?.setCallback(recordCallback)
        if (mRecorder != null) {
            val filePath: String = ICMConstant.INTERCOM_AUDIO_PATH.plus(System.currentTimeMillis()).plus(".amr")
            startEncoder(filePath)
            if (mRecorder == null) {
                throw NullPointerException()
            }
            if (!mRecorder!!.isRecording) {
                mRecorder?.startRecord()
            }
            isRecognition = true
            EventBus.getDefault().post(TeamICMEventMSG(ICMConstant.EVENT_BUS_PAUSE_PLAY, true))
            // Ids start at 1 because incrementAndGet runs on a counter that starts at 0. This id
            // is also the message mid and the key that stopRecognizer, the upload and the timeout
            // use.
            val session: Int = getSessionId()
            val message = TeamICMMessage()
            message.mid = session
            message.filePath = filePath
            message.deviceId = Build.SERIAL
            message.gid = mChannel?.gid
            // A private channel labels the sender with meNickname and a public one with
            // serialNumber; any other channel type leaves the field unset.
            if (mChannel != null && mChannel!!.type == ICMConstant.CHANNEL_TYPE_PRIVATE) {
                message.serialNumber = mChannel?.meNickname
            } else if (mChannel != null && mChannel!!.type == ICMConstant.CHANNEL_TYPE_PUBLIC) {
                message.serialNumber = mChannel?.serialNumber
            }
            message.sendTime = SystemClock.uptimeMillis()
            val languageId: Int? = mChannel?.languageId
            if (languageId == null) {
                throw NullPointerException()
            }
            message.sourceLang = languageId
            // uniqueId joins the device serial and the wall-clock time, while sendTime uses
            // uptime; sendMessage later overwrites sendTime with wall-clock time.
            message.uniqueId = Build.SERIAL + "_" + System.currentTimeMillis()
            messageArray?.put(session, message)
            return 0
        }
        return 10003
    }

    fun onDestroy() {
    }

    private var mSynthesisModel: SynthesisModel? = null
    private var mLanguageDB: TeamICMLanguageDB? = null
    private var mEncoder: Encoder? = null
    private var mRecorder: Recorder? = null
    /**
     * True between startRecognizer and stopRecognizer, so repeated stop calls do nothing.
     */
    private var isRecognition = false
    private val mSessionId = AtomicInteger(0)
    private var mChannel: TeamICMChannel? = null
    /**
     * Messages that are recording or waiting for upload, keyed by session id; entries leave on a
     * short recording, upload result or timeout.
     */
    private var messageArray: SparseArray<TeamICMMessage>? = null
    private var timeoutManager: TimeoutManager<Int>? = null
    private var mChannelDB: TeamICMChannelDB? = null
    private var mNicknameDB: TeamNicknameDB? = null

    /**
     * 初始化相关参数
     */
    init {
        // The field declarations above run before this block, so these assignments are not reset.
        // mChannel starts as an empty channel, so the null checks pass until setTeam passes null.
        initTimeoutManager()
        mChannel = TeamICMChannel()
        mRecorder = Recorder
        messageArray = SparseArray()
        mLanguageDB = TeamICMLanguageDB(CommonApplication.getmApplication()
                .getApplicationContext())
        mChannelDB = TeamICMChannelDB(CommonApplication.getmApplication())
        mNicknameDB = TeamNicknameDB(CommonApplication.getmApplication())
        mSynthesisModel = SynthesisModel(CommonApplication.getmApplication())
        // The synthesized speech plays when it is ready.
        mSynthesisModel?.setCallback { result, message -> if (result == 0) { message.audioType = ICMConstant.AUDIO_TYPE_SYNTHESIS; play(message) } }
    }

    /**
     * Passes each recorded buffer straight to whichever encoder is current; the other events are
     * ignored.
     */
    private var recordCallback: IRecordCallback = object : IRecordCallback {
        override fun onFinish() {
        }

        override fun onStarted() {
        }

        override fun onAudio(buffer: ByteArray) {
            if (mEncoder != null) {
                mEncoder?.putAudio(buffer)
            }
        }

        override fun onError(errorCode: Int) {
        }
    }

    private fun startEncoder(filePath: String) {
        // Encodes mono 16 kHz AMR at low quality into the file whose path startRecognizer also
        // stores on the message, so the upload reads the same file.
        mEncoder = Encoder.build(TeamInitManager.icontext, Encoder.AUDIO_FORMAT_AMR)
                .sampleRate(Encoder.SAMPLE_RATE_16K)
                .channel(Encoder.CHANNEL_ONE)
                .brate(Encoder.AUDIO_QUALITY_LOW)
                .fileSavePath(filePath)
                .callback(object : Encoder.Callback {
                    override fun onError(state: Int) {

                    }

                })
        mEncoder?.start()
    }

    private fun stopEncoder() {
        if (mEncoder != null) {
            mEncoder?.destroy()
        }
    }

    override fun sendTeamMessage(gid: String?, msg: TeamICMMessage?) {

    }

    /**
     * Atomic, so ids stay unique even if called from more than one thread.
     */
    private fun getSessionId(): Int {
        return mSessionId.incrementAndGet()
    }

    private fun initTimeoutManager() {
        // When the timeout fires after a successful upload, the entry is already gone, so the
        // lookup returns null and nothing is deleted.
        timeoutManager = TimeoutManager(object : TimeoutManager.ICallback<Int> {
            override fun onTimeout(session: Int) {
                Logger.w("ICM message timeout, session : $session")
                // The local recording of a message that times out is deleted.
                val message: TeamICMMessage? = messageArray?.get(session)
                if (message != null) {
                    deleteMessage(message)
                }
                messageArray?.remove(session)
            }
        })
    }

    /**
     * The session travels inside the upload body so the callback can find the matching pending
     * message.
     */
    private fun uploadAudio(session: Int, audioPath: String) {
        val uploadBody = TeamUploadBody(session, audioPath)
        val upload = UploadModel(object : UploadModel.ICallback {
            override fun onResult(status: Int, body: TeamUploadBody) {
                // 8000 is the only status treated as success. The message leaves the array whether
                // or not the upload and send succeed, and the timeout is cancelled on both paths.
                if (status == 8000) {
                    val session: Int = body.session
                    val message: TeamICMMessage? = messageArray?.get(session)
                    if (message != null) {
                        message.audioUrl = body.url
                        // A null or non-zero push result counts as failure, and the local
                        // recording is deleted; on success the file is kept.
                        val result: Int? = sendMessage(message)
                        if (result == null || result != 0) {
                            deleteMessage(message)
                        }
                    }
                    messageArray?.remove(session)
                } else {
                    Logger.w("intercom, upload audio failure: $status")
                    deleteMessage(messageArray?.get(body.session))
                    messageArray?.remove(body.session)
                }
                timeoutManager?.cancel(body.session)
            }
        })
        upload.upload(uploadBody)
    }

    private fun deleteMessage(message: TeamICMMessage?) {
        if (message != null) {
            ICMUtils.deleteFile(message.filePath)
        }
    }

    /**
     * Only a push accepted with result 0 is also added to the message service's local store; the
     * raw result is passed back to the upload callback.
     */
    private fun sendMessage(body: TeamICMMessage?): Int? {
        body?.sendTime = System.currentTimeMillis()
        val result: Int = MessageServiceUtil.getMessageServiceInstance()
                .pushIQMessage("com.fenrorex.mpush.team.chat", body,
                        ICMConstant.SESSION_SEND_MESSAGE)
        if (result == 0) {
            MessageServiceUtil.getMessageServiceInstance().addMessage(body, false)
            Logger.i("team_module：发送对讲消息成功")
        } else {
            Logger.i("team_module：发送对讲消息失败")
        }
        return result
    }

    /**
     * Copies mute, gid and language from the held channel and the device id from the application;
     * each caller then overwrites one field. A null channel throws, but both callers check for one
     * first.
     */
    private fun getConfig(): TeamICMReqSetChannelCfg? {
        val config = TeamICMReqSetChannelCfg()
        if (mChannel == null) {
            throw NullPointerException()
        }
        config.mute = mChannel!!.mute
        if (mChannel == null) {
            throw NullPointerException()
        }
        config.gid = mChannel!!.gid
        if (mChannel == null) {
            throw NullPointerException()
        }
        config.languageId = mChannel!!.languageId
        config.deviceId = ICMUtils.getDeviceId(CommonApplication.getmApplication())
        return config
    }
}
