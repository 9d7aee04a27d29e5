/*
 * Shows the user's personal settings, with a row that displays the nickname and hands nickname
 * editing to the presenter. Dagger builds a component from the app component and a PersonalModule
 * that receives this activity in both arguments, then injects this activity. Taps on the nickname
 * row and the back area first pass a fast-double-click filter, then go to the presenter or close
 * the screen. The presenter calls back into showName and showPrivateChannelDialog, and activity
 * results are passed on to it.
 */
package com.fenrorex.intercom.activity.setting.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ButtonUtils;
import com.fenrorex.langcommon.util.DialogHelper;
import com.fenrorex.langcommon.view.CommonDialog;
import com.fenrorex.universal.dagger.component.AppComponent;

public class PersonalActivity extends IntercomTitleActivity<PersonalPresenter> implements PersonalContract.IPersonalView  ,View.OnClickListener{
    /**
     * Both views are looked up in initData, so showName must not run before initData has assigned
     * nickNameTv.
     */
    private RelativeLayout nicknameRt;
    private  TextView nickNameTv;
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        DaggerPersonalComponent
                .builder()
                .appComponent(appComponent)
                .personalModule(new PersonalModule(this,this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_personal;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        nicknameRt = findViewById(R.id.rt_nickname);
        nicknameRt.setOnClickListener(this);
        nickNameTv = findViewById(R.id.personal_name);

        TextView tittleText= findViewById(R.id.tv_title);
        tittleText.setText(getString(R.string.intercom_module_divece_info_title));
        findViewById(R.id.linear_left).setOnClickListener(this);
 

    }


    @Override
    public void onClick(View v) {
        // The double-click check is keyed by the view id, so quick repeat taps on the same control
        // are dropped before either branch runs.
        if(!ButtonUtils.isFastDoubleClick(v.getId())){
            if(v.getId() ==R.id.rt_nickname ){

                // The activity only reports the tap; where the nickname editor opens is up to the
                // presenter.
                mPresenter.jump2NickName();
            }
            else if(v.getId() == R.id.linear_left){
                finish();
            }
        }
    }






    @Override
    public void showName(String nickname) {
        nickNameTv.setText(nickname);
    }

    @Override
    public void showPrivateChannelDialog(String name) {
        final CommonDialog dialog=DialogHelper.createExitDialog(this);
        dialog.setText(R.id.tv_content,name);
        dialog.setText(R.id.tv_sure, getString(R.string.common_sure));
        dialog.setText(R.id.tv_cancel, getString(R.string.common_cancel));
        // Sure asks the presenter to create the private channel and then cancels the dialog, while
        // Cancel only cancels it.
        dialog.setOnClickListener(R.id.tv_sure,new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                mPresenter.comfirmCreatePrivateChannel();
                dialog.cancel();

            }
        });
        dialog.setOnClickListener(R.id.tv_cancel, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void showPrivateChannelLayout(boolean isShow) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that arrives while no presenter is set is ignored instead of throwing a
        // NullPointerException.
        if(mPresenter != null){
            mPresenter.onActivityResult(requestCode,resultCode,data);
        }
    }


}
