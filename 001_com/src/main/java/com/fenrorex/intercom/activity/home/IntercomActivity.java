/*
 * Shows the intercom home screen as the view half of an MVP pair. Dagger injects the presenter
 * with this activity as its view, and the view methods let the presenter push the adapter, channel
 * name, mute icon and list-or-empty state back into the screen. Clicks on add and mute go to the
 * presenter, the back arrow finishes the screen, and the search icon and clear text only swap the
 * search bar with the right-hand buttons. Several setters post their work to the UI thread, so
 * they can be called from any thread.
 */
package com.fenrorex.intercom.activity.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.adapter.ChannelsAdapter;
import com.fenrorex.intercom.entity.TeamChannelListEntity;
import com.fenrorex.intercom.view.searchview.ICallBack;
import com.fenrorex.intercom.view.searchview.SearchView;
import com.fenrorex.langcommon.util.DialogHelper;
import com.fenrorex.langcommon.view.CommonDialog;
import com.fenrorex.langcommon.view.ItemDecoration;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.view.UIProgressView;

import java.util.List;

@Route(path = "/intercom/main")
public class IntercomActivity extends IntercomTitleActivity<IntercomPresenter> implements IntercomContract.IIntercomView, View.OnClickListener {

    private Button addChannel;
    private TextView channelName;
    private ImageView img_search, img_mute, img_add;
    private RelativeLayout rt_channelList, rt_gride;
    private RecyclerView recyclerView;
    private UIProgressView loadingview;
    private SearchView searchView;
    private RelativeLayout rightLinear, searchLinear;

    @Override
    public void showLoading() {
        // A new progress view is created on every call and replaces the earlier reference, so
        // hideLoading dismisses only the latest one.
        loadingview = new UIProgressView(this);
        loadingview.setCancelable(true);
        // The dialog is shown only while the activity is still alive. It is assigned even when not
        // shown, so hideLoading can still clear it.
        if (!isFinishing() && !isDestroyed()) {
            loadingview.show();
            loadingview.setOnCancelLinstener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }
    }

    @Override
    public void hideLoading() {
        if (loadingview == null) return;
        loadingview.dismiss();
        // Clearing the reference makes a second call a no-op, such as the one made from onDestroy.
        loadingview = null;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The module receives the application context and this activity as the view, and inject
        // fills mPresenter, which onCreate and onClick then use.
        DaggerIntercomComponent.builder()
                .appComponent(appComponent)
                .intercomModule(new IntercomModule(getApplicationContext(),this))
                .build().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps onCreate from failing if injection left no presenter.
        if (mPresenter != null)
            mPresenter.onCreate();
        setNeedJastJumpIntercom(false);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.intercom_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Both add_channel and img_add are wired here, and onClick routes both of them to the same
        // presenter call.
        addChannel = findViewById(R.id.add_channel);
        channelName = findViewById(R.id.channel_name);
        findViewById(R.id.img_left).setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        img_add = findViewById(R.id.img_add);
        img_add.setOnClickListener(this);
        img_mute = findViewById(R.id.img_mute);
        img_mute.setOnClickListener(this);
        rt_channelList = findViewById(R.id.channel_list_layout);
        rt_gride = findViewById(R.id.channel_gride_layout);
        recyclerView = findViewById(R.id.icm_recycleview);
        addChannel.setOnClickListener(this);

        setLeftIamgeBack();
        setTitleText(R.string.title_intercom);
        // The mute button starts with the audio-on icon, and setAudioEnableView swaps it later.
        setAudioEnableView(R.drawable.icm_audio_on);
        searchView = findViewById(R.id.search_view);
        rightLinear = findViewById(R.id.linear_right);
        searchLinear = findViewById(R.id.linear_search);
        findViewById(R.id.tv_searchclear).setOnClickListener(this);
    }

    @Override
    public void setSearchCallback(ICallBack callback) {
        // searchView is assigned only in initData, so this throws a NullPointerException if it is
        // called before initData has run.
        searchView.setOnClickSearch(callback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the clicked view id, and an id that matches no branch is ignored.
        if (id == R.id.add_channel) {
            mPresenter.addChannel();
        } else if (id == R.id.img_add) {
            mPresenter.addChannel();
        } else if (id == R.id.img_search) {
            // Opening search hides the right-hand buttons and shows the search bar, and
            // tv_searchclear reverses this; neither step calls the presenter.
            searchLinear.setVisibility(View.VISIBLE);
            rightLinear.setVisibility(View.GONE);
        } else if (id == R.id.tv_searchclear) {
            searchLinear.setVisibility(View.GONE);
            rightLinear.setVisibility(View.VISIBLE);
        } else if (id == R.id.img_mute) {
            // Mute toggling is left to the presenter, and the view only changes the icon through
            // setAudioEnableView.
            mPresenter.audioEnabled();
        } else if (id == R.id.img_left) {
            finish();
        }
    }

    @Override
    public void setAdapter(ChannelsAdapter adapter) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ItemDecoration decor = new ItemDecoration(this, 0, 1, getResources().getColor(com.fenrorex.langcommon.R.color.divide_line_color), null);
        recyclerView.addItemDecoration(decor);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshView(final List<TeamChannelListEntity> list, final boolean isLocalChannel) {
        // Only the list's emptiness is used here. Local channels always show the list layout;
        // otherwise a null or empty list shows the grid layout and anything else shows the list.
        // For example, a non-local call with 3 entries shows the list, and one with 0 entries
        // shows the grid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLocalChannel) {
                    rt_gride.setVisibility(View.GONE);
                    rt_channelList.setVisibility(View.VISIBLE);
                    return;
                }
                if ((list == null || list.size() <= 0)) {
                    rt_gride.setVisibility(View.VISIBLE);
                    rt_channelList.setVisibility(View.GONE);
                    return;
                }
                rt_gride.setVisibility(View.GONE);
                rt_channelList.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setCheckedChannel(int position) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setChanneName(final String nickName) {
        // Posted to the UI thread because the presenter may report the channel name from a service
        // callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelName.setText(nickName);
            }
        });
    }

    @Override
    public void setAudioEnableView(final int resId) {
        // Posted to the UI thread for the same reason; resId is a drawable such as icm_audio_on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                img_mute.setImageResource(resId);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress view that is still open so it does not outlive the activity.
        hideLoading();
    }

    @Override
    public void showMuteConfirm() {

        // Reuses the exit dialog with the mute prompt text. Only the confirm button calls
        // confirmAudioMute, so cancelling closes the dialog and leaves the mute state unchanged.
        CommonDialog dialog = DialogHelper.createExitDialog(this);
        dialog.setText(R.id.tv_content, getString(R.string.prompt_entry_icm_mute));
        dialog.setOnClickListener(R.id.tv_sure, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                mPresenter.confirmAudioMute();
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.tv_cancel, new CommonDialog.onCommonDialogClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
