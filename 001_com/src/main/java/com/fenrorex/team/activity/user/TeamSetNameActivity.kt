/*
 * One screen serves both team renaming and nickname editing. The TYPE extra decides which
 * presenter call the commit button makes, and "gid" gives the group for a team rename. After
 * setupActivityComponent attaches this view, initData binds the widgets and passes the launch
 * intent to the presenter. finishActivity returns the entered text and the update type to the
 * caller as RESULT_OK.
 */
package com.fenrorex.team.activity.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.fenrorex.intercom.R
import com.fenrorex.moui.common.acitivity.MVPActivity
import com.fenrorex.team.utils.ClearEditText
import com.fenrorex.view.UIProgressView

class TeamSetNameActivity : MVPActivity<ITeamSetNameContract.ITeamSetNamePresenter>(), ITeamSetNameContract.ITeamSetNameView, View.OnClickListener {


    private var edit: ClearEditText? = null
    private var button: Button? = null
    private var loading: UIProgressView? = null

    companion object {
        /**
         * These two values are the accepted TYPE extras. Anything other than 1 falls to the
         * nickname path in onClick.
         */
        const val UPDATE_TEAM_NAME = 1
        const val UPDATE_MYSELF = 2
        const val UPDATE = "UPDATE"
        const val TYPE = "TYPE"
    }

    override fun finishActivity(type: Int?) {
        val inte = Intent()
        inte.putExtra("data", edit?.text.toString())
        // The returned type is read from the UPDATE extra, and the argument is used only when that
        // extra is missing. For example, with no UPDATE extra, type 2 gives TYPE 2, while UPDATE
        // set to 1 gives 1 whatever type is. Without an UPDATE extra a null type fails here.
        inte.putExtra(TYPE, intent.getIntExtra(UPDATE, type!!))
        setResult(Activity.RESULT_OK, inte)
        finish()
    }

    override fun setupActivityComponent() {
        // An existing presenter is kept, and only a missing one is created. Either way the view is
        // attached again.
        if (mPresenter == null)
            mPresenter = TeamSetNamePresenter()
        mPresenter?.settingView(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        edit = findViewById(R.id.edit_input)
        edit?.setClearIcon(ContextCompat.getDrawable(this, R.mipmap.clear))
        button = findViewById(R.id.btn_commit)
        button?.setOnClickListener(this)
        // The presenter receives the launch intent only after the input and button are bound.
        mPresenter!!.initData(intent)
        findViewById<TextView>(R.id.tv_title).text = getText(R.string.team_module_stting_name)
        findViewById<LinearLayout>(R.id.linear_left).setOnClickListener { finish() }
        // Commit is only enabled while the input is not empty
        edit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                button?.apply {
                    isEnabled = s!!.length > 0
                }
            }
        })
    }


    override fun initContextView(savedInstanceState: Bundle?): Int = R.layout.team_module_activity_set_nickname


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_commit -> {
                // A missing TYPE extra defaults to a team rename. That path then sends the "gid"
                // extra, which may be null.
                if (intent.getIntExtra(TYPE, UPDATE_TEAM_NAME) == UPDATE_TEAM_NAME) {
                    mPresenter?.apply { updateTeamName(intent.getStringExtra("gid"), edit?.text.toString()) }
                } else mPresenter?.apply { updateMySelfName(edit?.text.toString()) }
            }
        }
    }

    override fun showDialog() {
        // The progress view is created on first use and then shown again on every later call.
        if (loading == null) {
            loading = UIProgressView(this)
        }
        loading?.show()
    }

    override fun hideLoading() {
        loading?.dismiss()
    }
}
