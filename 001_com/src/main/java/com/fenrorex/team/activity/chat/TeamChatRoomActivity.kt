/*
 * Runs the team chat room screen: a pull-to-refresh chat list, a side drawer with team members and
 * settings rows, and a hardware intercom key that drives speech recognition. It is the view side
 * of a presenter contract. setupActivityComponent creates the presenter, and initData wires the
 * views and asks the presenter for its initial state and chat history. The presenter calls back
 * into setters such as setTeamName, leader, refreshTeamList and scrollToBottom. Results from the
 * language and name screens return through onActivityResult, matched by request code, and
 * keyOkAction tracks the intercom key between key events.
 */
package com.fenrorex.team.activity.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrorex.intercom.R
import com.fenrorex.intercom.common.ICMConstant
import com.fenrorex.intercom.view.ICMChatAdapter
import com.fenrorex.langcommon.util.DialogHelper
import com.fenrorex.mappen.activity.MainMapPenActivity
import com.fenrorex.mappen.entity.MainPenModel
import com.fenrorex.model.common.freshview.view.PullToRefreshRecyclerView
import com.fenrorex.moui.common.utils.Device
import com.fenrorex.team.activity.user.TeamSetNameActivity

/**
 * <pre>
 *     desc   :   聊天房 页面
 * </pre>
 */
class TeamChatRoomActivity : ITeamChatRoomContract.ITeamChatRoomView(), View.OnClickListener {
    private var mMenuImageView: ImageView? = null
    private var mChatRecyclerView: PullToRefreshRecyclerView? = null
    private var volumeAnimLayout: View? = null
    private var animView: ImageView? = null
    private var mDrawerLayout: DrawerLayout? = null
    private var mMapPenImageView: ImageView? = null
    private var editContent: EditText? = null
    /**
     * Key code of the intercom button, read once when the activity object is constructed; if
     * Device.build() or the key yields null, construction throws NullPointerException.
     */
    private val IntercomKey = Device.build()?.getKEY_INTERCOM() ?:throw NullPointerException()
    /**
     * Last action seen for the intercom key, starting at -1, so a held key that repeats
     * ACTION_DOWN starts recognition only once per press.
     */
    private var keyOkAction: Int = -1
    /**
     * Updated only when the scroll state changes, and reported to the presenter as
     * bottomMsgPosition; stays 0 until the list is first scrolled.
     */
    private var lastShowPosition: Int = 0
    private var teamList: ListView? = null
    private var teamAdapter: TeamMemberAdapter? = null

    companion object {
        /**
         * Request code for the name-setting screen; onActivityResult tells its results apart from
         * the language result by this value.
         */
        const val REQUEST = 1
    }

    override val bottomMsgPosition: Int
        get() = lastShowPosition

    override fun setAdapter(adapter: ICMChatAdapter) {
        mChatRecyclerView?.setAdapter(adapter)
    }

    override fun leader(isLeader: Boolean?) {
        val view: TextView = findViewById(R.id.team_module_join_dissalve)
        // A null isLeader throws here; a leader sees the dissolve label, others the leave label.
        view.text = if (isLeader!!) getString(R.string.team_module_jiesan) else getString(R.string.team_module_back)
    }

    override fun refreshTeamList(data: List<MainPenModel.BodyBean.TeamElectricMemberBean>?) {
        // Null data throws; the list is turned into a mutable list before it goes to the member
        // adapter.
        teamAdapter?.refresh(data!!.toMutableList())
    }

    override fun scrollToBottom() {
        try {
            if (null != mChatRecyclerView) {
                val adapter = mChatRecyclerView?.refreshableView?.adapter
                        ?: throw NullPointerException()
                // With 3 messages position is 2 and the list scrolls; with 1 message position is
                // 0, so no scroll is done.
                val position = adapter.itemCount - 1
                if (position > 0) {
                    mChatRecyclerView?.refreshableView?.smoothScrollToPosition(position)
                }
            }
        } catch (e: Exception) {
            // A missing adapter throws above and is only printed here, so the call leaves the list
            // where it was.
            e.printStackTrace()
        }

    }

    //返回结果
    override fun setResult(intent: Intent?, shouldFinish: Boolean?) {
        setResult(Activity.RESULT_OK, intent)
        // The result is set before finishing, so it is delivered either way. A null shouldFinish
        // throws here.
        if (shouldFinish!!) {
            finish()
        }
    }

    private fun confirmBackDialog() {
        val dialog = DialogHelper.createExitDialog(this@TeamChatRoomActivity)
        dialog.setText(R.id.tv_content, getString(R.string.icm_set_exitchannel_content))
        dialog.setText(R.id.tv_sure, getString(R.string.common_sure))
        dialog.setText(R.id.tv_cancel, getString(R.string.common_cancel))
        // Confirming asks the presenter to leave or dissolve the team, then dismisses the dialog;
        // cancelling only cancels it.
        dialog.setOnClickListener(R.id.tv_sure) { dialog1, _ ->
            mPresenter?.backTeam()
            dialog1.dismiss()
        }
        dialog.setOnClickListener(R.id.tv_cancel) { dialog1, _ -> dialog1.cancel() }
    }

    override fun startSetNameIntent(intent: Intent?) {
        startActivityForResult(intent, REQUEST)
    }

    override fun setTeamName(name: String?) {
        val view: TextView = findViewById(R.id.team_name_decription)
        view.text = name
    }

    override fun setMyName(name: String?) {
        val view: TextView = findViewById(R.id.team_nicename_decription)
        view.text = name
    }

    override fun setVoice(voice: Boolean?) {
        val box: CheckBox = findViewById(R.id.audio_set_toggle)
        box.isChecked = voice!!
    }

    override fun setLanguage(language: String?) {
        val view: TextView = findViewById(R.id.tv_language)
        view.text = language
    }


    override fun startLanguageIntent(intent: Intent?) {
        // The request code must match the one checked in onActivityResult for the language result.
        startActivityForResult(intent, ICMConstant.REQUEST_MORE_SET_LANGUAGE)
    }

    override fun onClick(v: View?) {
        // Kotlin's when takes the first branch whose id matches, so each id runs at most one
        // action.
        when (v?.id) {
        //打开列表
            R.id.add -> {
                // Opens the drawer from the end edge and asks the presenter for the member list,
                // which comes back through refreshTeamList.
                mDrawerLayout?.openDrawer(Gravity.END)
                mPresenter?.queryTeamList()

            }
        //地图笔
            R.id.team_module_map_pen -> {
                // Starts the map pen screen with an empty parameter map.
                launchActivityWithParams(MainMapPenActivity::class.java, ArrayMap())
            }
        //语言
            R.id.rl_language -> mPresenter?.startLanguageIntent()
        //设置无界麦
            R.id.audio_set_toggle -> mPresenter?.setVoice()
        //语言
            R.id.rl_root -> mPresenter?.startLanguageIntent()
        //跳转设置团队名称
            R.id.rl_team -> mPresenter?.startSetName(TeamSetNameActivity.UPDATE_TEAM_NAME)
        //跳转设置昵称
            R.id.rl_nickname -> mPresenter?.startSetName(TeamSetNameActivity.UPDATE_MYSELF)
        //跳转邀请信息
            R.id.requst_teamer -> mPresenter?.startInvitation()
        //退出或解散团队
            R.id.team_module_join_dissalve -> confirmBackDialog()
        //设置语言
            R.id.rl_language -> mPresenter?.startLanguageIntent()

            R.id.audio_set_toggle -> mPresenter?.setVoice()
        }


    }

    override fun setupActivityComponent() {
        // The presenter must exist and hold this view before initData and the click handlers,
        // whose safe calls do nothing while it is null.
        mPresenter = TeamChatRoomPresenter()
        mPresenter?.settingView(this@TeamChatRoomActivity)
        mChatRecyclerView = findViewById(R.id.chat_list_recyclerview)
        volumeAnimLayout = findViewById(R.id.intercom_anim_layout)
    }

    override fun initData(savedInstanceState: Bundle?) {
        initHeader("")
        teamAdapter = TeamMemberAdapter(this)
        mMenuImageView = findViewById(R.id.add)
        mMenuImageView?.visibility = View.VISIBLE
        mMenuImageView?.setImageResource(R.mipmap.team_module_nav_more)
        mDrawerLayout = findViewById(R.id.drawerlayout)
        mMapPenImageView = findViewById(R.id.team_module_map_pen)
        editContent = findViewById(R.id.context_edittext)
        // Returning false leaves every editor action to the default handling.
        editContent!!.setOnEditorActionListener { _, _, _ -> false }
        mMenuImageView?.setOnClickListener(this)
        mMapPenImageView?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_language).setOnClickListener(this)
        findViewById<CheckBox>(R.id.audio_set_toggle).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_team).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_nickname).setOnClickListener(this)
        // onScrollStateChanged reads the last visible position only from a LinearLayoutManager, so
        // this manager is what lets lastShowPosition change.
        mChatRecyclerView?.refreshableView?.layoutManager = LinearLayoutManager(mContext)
        //监听消息位置
        mChatRecyclerView?.refreshableView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            /**
             * 滚动状态变化时记录最后一条可见消息的位置
             */
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // findLastVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when no item
                    // is visible.
                    lastShowPosition = layoutManager.findLastVisibleItemPosition()
                }
            }
        })
        //下拉刷新不做处理
        mChatRecyclerView?.setOnRefreshListener {

        }
                //上拉加载不做处理
                ?.setOnLoadMoreListener {

                }
        // The presenter reads the launching intent before the chat history is requested.
        mPresenter?.initData(intent)
        mPresenter?.getHistotyChatData()
        findViewById<TextView>(R.id.requst_teamer).setOnClickListener(this)
        //主题退出或解散
        findViewById<TextView>(R.id.team_module_join_dissalve).setOnClickListener(this)
        teamList = findViewById(R.id.lv_team)
        // teamAdapter was created at the start of initData, so the list gets a non-null adapter
        // that refreshTeamList later fills.
        teamList!!.adapter = teamAdapter
        //初始化界面参数
        mPresenter?.initData(intent)
    }

    override fun initContextView(savedInstanceState: Bundle?): Int {
        return R.layout.team_module_team_chat_room_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ICMConstant.REQUEST_MORE_SET_LANGUAGE) {
            // Defaults to 0 when the extra is missing, and is null when no data came back; either
            // value goes to the presenter.
            val langId = data?.getIntExtra("CheckedLangId", 0)
            mPresenter?.setLanguage(langId)
        } else if (requestCode == REQUEST) {
            //团队名
            if (data != null && data.getIntExtra("TYPE", TeamSetNameActivity.UPDATE_TEAM_NAME) == TeamSetNameActivity.UPDATE_TEAM_NAME) {
                // A result without TYPE counts as a team-name update, because the default passed
                // to getIntExtra is UPDATE_TEAM_NAME; an empty name is ignored.
                if (!TextUtils.isEmpty(data.getStringExtra("data"))) {
                    setTeamName(
                            data.getStringExtra("data"))
                }
            } else {
                // Reached for a nickname result or for null data; TextUtils.isEmpty(null) is true,
                // so null data changes nothing.
                if (!TextUtils.isEmpty(data?.getStringExtra("data"))) {
                    setMyName(data?.getStringExtra("data"))
                }
            }
        }
    }



    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
        // The intercom key is always consumed here, for both down and up; every other key goes to
        // the default dispatch.
        if (keyCode==IntercomKey){
            if (action == KeyEvent.ACTION_DOWN) {
                // Trace: first DOWN (0) with keyOkAction -1 starts the recognizer; repeated DOWN
                // sees 0 and skips; UP (1) stops it and stores 1, so the next press starts again.
                if (keyOkAction != action) {
                    showVolumeAnim()
                    mPresenter.startRecognizer()
                }
                keyOkAction = action
            } else if (action == KeyEvent.ACTION_UP) {
                hideVolumeAnim()
                mPresenter.stopRecognizer()
                keyOkAction = action
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun showVolumeAnim() {
        // runOnUiThread changes the overlay at once on the UI thread and posts the change from any
        // other thread.
        runOnUiThread { volumeAnimLayout?.visibility = View.VISIBLE }
    }

    private fun hideVolumeAnim() {
        runOnUiThread { volumeAnimLayout?.visibility = View.GONE }
    }

}
