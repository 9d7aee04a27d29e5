/*
 * Screen for editing a nickname: it wires the back, clear and submit controls, caps the input at 8
 * characters while typing, and hands the launching intent to the presenter. On submit it shows the
 * nickname rule as a long toast when the text is empty, longer than 8 characters or fails
 * ICMUtils.matchs.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.universal.activity.BaseActivity;
import com.fenrorex.universal.dagger.component.AppComponent;

public class ICMNicknameActivity extends BaseActivity<ICMNicknamePresenter> implements View.OnClickListener, ICMNicknameContract.ICMNickNameView {
    private EditText mContentEdt;
    private TextView mSubmitBtn;

    @Override public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_icm_nickname;
    }

    @Override public void initData(Bundle savedInstanceState) {
        findViewById(R.id.linear_left).setOnClickListener(this);
        findViewById(R.id.img_clear).setOnClickListener(this);
        mSubmitBtn = findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(this);
        mContentEdt = findViewById(R.id.edit_content);
        // limit the nickname to 8 characters
        mContentEdt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // dindex is how many characters may still be added: 8 minus the length left after
                // the replaced range is removed. For example, with 6 characters and nothing
                // selected, typing "xyz" gives dindex 2, so only "xy" is kept; with 8 characters
                // it is 0, and the empty string blocks the input.
                int dindex = 8 - (dest.length() - (dend - dstart));
                if (dindex <= 0) return "";
                else if (dindex >= (end - start)) return null;
                return source.subSequence(start, start + dindex);
            }
        }});

        mPresenter.initData(getIntent());
    }

    @Override public void showLoading() {

    }

    @Override public void hideLoading() {

    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.linear_left) {
            finish();

        } else if (view.getId() == R.id.img_clear) {
            mContentEdt.setText(null);

        } else if (view.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        String content = mContentEdt.getText().toString();

        if (TextUtils.isEmpty(content) || content.length() > 8 || !ICMUtils.matchs(content)) {
            Toast.makeText(this, getString(R.string.icm_nick_desc), Toast.LENGTH_LONG).show();
        }
    }
}
