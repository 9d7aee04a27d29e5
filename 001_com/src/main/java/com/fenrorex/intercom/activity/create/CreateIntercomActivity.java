/*
 * Shows a four-box channel code and switches between two modes: displaying a new channel's code
 * with a start button, or letting the user key in a code on the ICMKeyboard keypad. Keypad keys
 * write into the box chosen by inputIndex. Each box's text watcher then moves inputIndex on and
 * calls checkPassword, which hands the four joined characters to the presenter once every box is
 * filled. The view-contract methods (setPassword, showNewChannel, showJoinChannel, title and
 * loading calls) each post their work with runOnUiThread. The layout fields must be bound in
 * initData before initPassword attaches the watchers.
 */
package com.fenrorex.intercom.activity.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.keyboard.ICMKeyboard;
import com.fenrorex.intercom.view.keyboard.OnICMKeyListener;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.view.UIProgressView;

import java.util.concurrent.atomic.AtomicInteger;

public class CreateIntercomActivity extends IntercomTitleActivity<CreateIcmPresenter> implements CreateIcmContract.ICreateIcmView , View.OnClickListener {

    private TextView validityTimeText;
    private Button startBtn;
    private View joinChannelHint;//加入的view
    private View newChannelHint;//创建频道的view
    /**
     * Index of the box the next keypad key writes into, normally 0 to 3; a key pressed while all
     * four boxes are full moves it to 4, where getPwsdViewByIndex returns null.
     */
    private AtomicInteger inputIndex = new AtomicInteger(0);

    private TextView password1;
    private TextView password2;
    private TextView password3;
    private TextView password4;
    private ICMKeyboard keyboardView;


    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component, giving the module the application context and this activity
        // as the view, then injects into this activity.
        DaggerCreateIcmComponent.builder()
                .appComponent(appComponent)
                .createIcmModule(new CreateIcmModule(getApplicationContext(), this))
                .build()
                .inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_icm_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        validityTimeText = findViewById(R.id.validity_hint);
        startBtn = findViewById(R.id.create_icm);
        joinChannelHint = findViewById(R.id.join_hint_layout);
        newChannelHint = findViewById(R.id.hint_new_layout);
        // The back area in the title bar closes the screen through onClick.
        findViewById(R.id.linear_left).setOnClickListener(this);
        setTitleText(R.string.team_module_title_team);
        keyboardView = findViewById(R.id.input_keyboard);
        // The keypad callbacks move a cursor over the four boxes in inputIndex, and the text
        // watchers added in initPassword also move it forward whenever a box receives text.
        keyboardView.setOnICMKeyListener(new OnICMKeyListener() {
            @Override
            public void onKeyValue(String value) {
                //输入
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                // If the box at the cursor already holds a character, the key goes to the next
                // box. Example: after three digits the watchers leave inputIndex at 3 with box
                // four empty, so the key fills password4; a fifth key finds box four full, moves
                // the index to 4, and no case below matches, so that key is dropped.
                int index = inputIndex.get();
                //获取当前的字符串，判断是否需要自增
                TextView textView = getPwsdViewByIndex(index);
                if (textView != null) {
                    String s = textView.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        inputIndex.incrementAndGet();
                    }
                }
                //获取需要填充的textView
                switch (inputIndex.get()) {
                    case 0: {
                        password1.setText(value);
                    }
                    break;

                    case 1: {
                        password2.setText(value);
                    }
                    break;

                    case 2: {
                        password3.setText(value);
                    }
                    break;

                    case 3: {
                        password4.setText(value);
                    }
                    break;
                }
                if (inputIndex.get() > 4) {
                    clearPassword();
                }
            }

            @Override
            public void onKeyDelete() {
                //删除
                int index = inputIndex.get();
                //获取当前的字符串
                TextView textView = getPwsdViewByIndex(index);
                // An empty box at the cursor means the last character sits in the previous box, so
                // the cursor steps back one. A null box with the cursor at 4 or more pulls it back
                // to the fourth box.
                if (textView != null) {
                    String s = textView.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        inputIndex.decrementAndGet();
                    }
                } else {
                    if (index >= 4) {
                        inputIndex.set(3);
                    }
                }
                //获取需要修改内容的textView
                switch (inputIndex.get()) {
                    case 0: {
                        password1.setText("");
                    }
                    break;

                    case 1: {
                        password2.setText("");
                    }
                    break;

                    case 2: {
                        password3.setText("");
                    }
                    break;

                    case 3: {
                        password4.setText("");
                    }
                    break;
                }
                // After clearing, the cursor moves back one box and is clamped at 0. Example: with
                // all four boxes full and the cursor at 3, four deletes clear boxes four, three,
                // two and one and leave the cursor at 0.
                if (inputIndex.decrementAndGet() < 0) {
                    inputIndex.set(0);
                }
            }
        });
        // The boxes are bound after the keypad listener is set, which works because the listener
        // only reads them once a key arrives; they must be bound before initPassword adds watchers
        // to them.
        password1 = findViewById(R.id.password_1);
        password2 = findViewById(R.id.password_2);
        password3 = findViewById(R.id.password_3);
        password4 = findViewById(R.id.password_4);
        password1.setOnClickListener(this);
        password2.setOnClickListener(this);
        password3.setOnClickListener(this);
        password4.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        initPassword();
        setLeftIamgeBack();
    }

    /**
     * Maps a cursor index to its box and returns null for anything outside 0 to 3, which the
     * keypad callbacks use to detect a cursor past the last box.
     */
    private TextView getPwsdViewByIndex(int index) {
        TextView textView = null;
        switch (index) {
            case 0: {
                textView = password1;
            }
            break;

            case 1: {
                textView = password2;
            }
            break;

            case 2: {
                textView = password3;
            }
            break;

            case 3: {
                textView = password4;
            }
            break;
        }
        return textView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground puts the cursor back at the first box; text already in the
        // boxes is left as it is.
        inputIndex.set(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The start button defers to the presenter, and the title back area closes the screen.
        if (id == R.id.create_icm) {
            mPresenter.clickLauncher();
        } else if (id == R.id.linear_left) {
            killMyself();
        }
    }

    @Override
    public void setValidity(final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null time leaves the existing validity text in place.
                if (time != null) {
                    validityTimeText.setText(time);
                }
            }
        });
    }

    @Override
    public void setPassword(final String password) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("password received");
                // Only a code of exactly four characters is shown, one per box; null or any other
                // length just logs a warning with the length. Setting these texts also runs the
                // box watchers, so once all four are filled checkPassword passes the code to the
                // presenter through onPassword.
                final int length = password == null ? 0 : password.length();
                if (length == 4) {
                    CreateIntercomActivity.this.password1.setText(String.valueOf(password.charAt(0)));
                    CreateIntercomActivity.this.password2.setText(String.valueOf(password.charAt(1)));
                    CreateIntercomActivity.this.password3.setText(String.valueOf(password.charAt(2)));
                    CreateIntercomActivity.this.password4.setText(String.valueOf(password.charAt(3)));
                } else {
                    Logger.w("password length invalid, length = " + length);
                }
            }
        });
    }

    @Override
    public void clearPassword() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CreateIntercomActivity.this.password1.setText("");
                CreateIntercomActivity.this.password2.setText("");
                CreateIntercomActivity.this.password3.setText("");
                CreateIntercomActivity.this.password4.setText("");
                // Emptying the boxes does not move the cursor, because the watchers act only on
                // non-empty text, so it is reset here.
                inputIndex.set(0);
            }
        });
    }

    @Override
    public void setMainTitleText(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleText(text);
            }
        });
    }

    @Override
    public void showNewChannel(final String channelName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns the boxes into a read-only display: the keypad is hidden, the boxes are
                // disabled and enlarged, and the start button is shown with its join label.
                newChannelHint.setVisibility(View.VISIBLE);
                joinChannelHint.setVisibility(View.GONE);
                setMouiTitleText(channelName);
                startBtn.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
                password1.setEnabled(false);
                password2.setEnabled(false);
                password3.setEnabled(false);
                password4.setEnabled(false);
                password1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                password3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                password4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size_big));
                startBtn.setText(R.string.team_module_join_team_s);
            }
        });
    }

    @Override
    public void showJoinChannel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns to entry mode, undoing showNewChannel: keypad shown, boxes enabled at
                // the normal text size, start button hidden and title text set to null.
                newChannelHint.setVisibility(View.GONE);
                joinChannelHint.setVisibility(View.VISIBLE);
                startBtn.setVisibility(View.GONE);
                setTitleText(null);
                keyboardView.setVisibility(View.VISIBLE);
                password1.setEnabled(true);
                password2.setEnabled(true);
                password3.setEnabled(true);
                password4.setEnabled(true);
                password1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
                password2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
                password3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
                password4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.create_icm_input_text_size));
            }
        });
    }

    /**
     * 初始化密码框的输入监听
     */
    private void initPassword() {
        // Each watcher reacts only to non-empty text, so clearing a box never moves the cursor or
        // submits a code.
        password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    inputIndex.set(1);
                    password2.requestFocus();
                    checkPassword();
                }
            }
        });
        password2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    inputIndex.set(2);
                    password3.requestFocus();
                    checkPassword();
                }
            }
        });
        password3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    inputIndex.set(3);
                    password4.requestFocus();
                    checkPassword();
                }
            }
        });
        password4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last box has no next box to move to, so its watcher only checks whether the
                // code is complete.
                if (s.length() > 0) {
                    checkPassword();
                }

            }
        });
    }

    /**
     * Joins the box texts in order and returns without calling the presenter as soon as any box is
     * empty. Example: boxes holding 1, 2, 3 and 4 produce "1234" for onPassword.
     */
    private void checkPassword() {
        StringBuffer sb = new StringBuffer();

        String value = password1.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return;
        } else {
            sb.append(value);
        }
        value = password2.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return;
        } else {
            sb.append(value);
        }
        value = password3.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return;
        } else {
            sb.append(value);
        }
        value = password4.getText().toString();
        if (TextUtils.isEmpty(value)) {
            return;
        } else {
            sb.append(value);
        }
        if (mPresenter != null) {
            mPresenter.onPassword(sb.toString());
        }
    }

    /**
     * The progress dialog last created by showLoading, or null once hideLoading has dismissed it.
     */
    private UIProgressView loadingView;

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new cancelable dialog is made only when none is showing, so repeated calls do
                // not stack dialogs; one the user cancelled is replaced on the next call.
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new UIProgressView(CreateIntercomActivity.this);
                    loadingView.setCancelable(true).show();
                }

            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the reference lets the next showLoading build a fresh dialog.
                if (loadingView != null) {
                    loadingView.dismiss();
                    loadingView = null;
                }
            }
        });
    }
}
