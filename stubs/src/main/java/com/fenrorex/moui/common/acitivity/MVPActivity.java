// Stand-in for the maker's "moui" MVP activity base: sets the layout from initContextView, then
// calls setupActivityComponent and initData, forwards the lifecycle to mPresenter, and gives the
// screens a title header, launching helpers and a loading dialog.
package com.fenrorex.moui.common.acitivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.langcommon.R;
import com.fenrorex.moui.common.mvp.IPresenter;
import com.fenrorex.moui.common.mvp.IView;
import com.fenrorex.view.UIProgressView;

import java.io.Serializable;
import java.util.Map;

public abstract class MVPActivity<P extends IPresenter> extends AppCompatActivity implements IView {
    protected P mPresenter;
    protected Context mContext;
    private UIProgressView mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(initContextView(savedInstanceState));
        setupActivityComponent();
        initData(savedInstanceState);
        if (mPresenter != null) mPresenter.onCreate();
    }

    public abstract int initContextView(Bundle savedInstanceState);

    public abstract void setupActivityComponent();

    public abstract void initData(Bundle savedInstanceState);

    /** Writes the title into the layout's tv_title; the layout's linear_left closes the screen. */
    public void initHeader(String title) {
        TextView tv = findViewById(R.id.tv_title);
        if (tv != null) tv.setText(title);
        View left = findViewById(R.id.linear_left);
        if (left != null) {
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }

    /** Starts the class with each parameter as an extra of the same name. */
    public void launchActivityWithParams(Class<?> cls, ArrayMap<String, Object> params) {
        Intent intent = new Intent(this, cls);
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) intent.putExtra(e.getKey(), (String) v);
                else if (v instanceof Integer) intent.putExtra(e.getKey(), (Integer) v);
                else if (v instanceof Long) intent.putExtra(e.getKey(), (Long) v);
                else if (v instanceof Double) intent.putExtra(e.getKey(), (Double) v);
                else if (v instanceof Boolean) intent.putExtra(e.getKey(), (Boolean) v);
                else if (v instanceof Parcelable) intent.putExtra(e.getKey(), (Parcelable) v);
                else if (v instanceof Serializable) intent.putExtra(e.getKey(), (Serializable) v);
            }
        }
        startActivity(intent);
    }

    @Override
    public void showLoading() {
        showDialog();
    }

    @Override
    public void showDialog() {
        if (mLoading == null) mLoading = new UIProgressView(this);
        if (!isFinishing()) mLoading.show();
    }

    @Override
    public void hideLoading() {
        if (mLoading != null) mLoading.dismiss();
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) mPresenter.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
        if (mPresenter != null) mPresenter.onDestroy();
    }
}
