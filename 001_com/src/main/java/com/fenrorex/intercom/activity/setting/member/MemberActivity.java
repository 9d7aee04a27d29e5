/*
 * Screen that lists the members of an intercom channel in a vertical RecyclerView. It builds its
 * MemberPresenter by hand and shows whatever adapter and title the presenter hands it. It asks the
 * presenter for a fresh list each time it resumes. List updates arrive through refreshAdapter,
 * which moves them onto the UI thread.
 */
package com.fenrorex.intercom.activity.setting.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.adapter.MemberAdapter;
import com.fenrorex.intercom.entity.TeamICMMember;
import com.fenrorex.langcommon.view.ItemDecoration;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.util.List;

public class MemberActivity extends IntercomTitleActivity<MemberPresenter> implements MemberContract.IMemberView, View.OnClickListener {
    private TextView titleTv;
    private RecyclerView recyclerView;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The presenter and model are built here rather than injected, and mContext is assigned
        // afterwards, so it must be set before the presenter's initData reads it.
        mPresenter = new MemberPresenter(new MemberModel(appComponent.context()), this);
        mPresenter.mContext = appComponent.context();
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_member;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests on every resume, so members that changed while another screen was open are
        // reloaded.
        if(mPresenter!=null){
            mPresenter.requestMemberList();
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        recyclerView =findViewById(R.id.icm_recycleview);
        ItemDecoration itemDecoration = new ItemDecoration(this, 0, 1,
                getResources().getColor(com.fenrorex.langcommon.R.color.divide_line_color), null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(itemDecoration);
        findViewById(R.id.linear_left).setOnClickListener(this);
        titleTv = findViewById(R.id.tv_title);
    }

    @Override
    public void setAdapter(MemberAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshAdapter(final MemberAdapter adapter, final List<TeamICMMember> datas) {
        // The model's callback may run off the main thread, so the data swap is posted to the UI
        // thread before the adapter is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setNewData(datas);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title bar's left button closes the screen.
        if(v.getId()==R.id.linear_left){
            finish();
        }
    }

    @Override
    public void showTitle(String title) {
        titleTv.setText(title);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
