/*
 * Screen for entering or showing a four-digit intercom channel password, acting as the view for a
 * presenter that setupActivityComponent injects through DaggerCreateIcmComponent. Digits from a
 * custom ICMKeyboard go into four one-character slots. inputIndex holds the slot being edited and
 * is shared by the key handlers and the slot text watchers, which move it forward. When all four
 * slots hold text, checkPassword joins them for mPresenter.onPassword. Callbacks post their view
 * changes through runOnUiThread, and showNewChannel and showJoinChannel switch between a read-only
 * password with a start button and an editable one with the keyboard.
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

import com.fenrorex.common.view.UIProgressView;
import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.view.keyboard.ICMKeyboard;
import com.fenrorex.intercom.view.keyboard.OnICMKeyListener;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.dagger.component.AppComponent;

import java.util.concurrent.atomic.AtomicInteger;

public class CreateIntercomActivity extends IntercomTitleActivity<CreateIcmPresenter> implements CreateIcmContract.ICreateIcmView, View.OnClickListener {
    private TextView validityTimeText;
    private View joinChannelHint;
    private View newChannelHint;
    private Button startBtn;
    private ICMKeyboard keyboardView;
    /**
     * Slot (0 to 3) the next keyboard digit targets; changed by the key handlers, the slot
     * watchers, clearPassword and onResume. It reaches 4 when a digit arrives with all slots
     * filled or when onResume finds all four filled, and the delete handler pulls it back to 3.
     */
    private AtomicInteger inputIndex = new AtomicInteger(0);
    private TextView password1;
    private TextView password2;
    private TextView password3;
    private TextView password4;
    /**
     * Progress dialog on screen, or null; read and written only inside runOnUiThread tasks.
     */
    private UIProgressView loadingView;

    @Override
    public void showLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog is made only when none exists or the last one is no longer showing, so
                // repeated calls do not stack dialogs.
                if (loadingView == null || !loadingView.isShowing()) {
                    loadingView = new UIProgressView(CreateIntercomActivity.this);
                    loadingView.setCancelable(true).show();
                }
            }
        });
    }

    @Override
    public void hideLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nulling the field lets the next showLoading build a fresh dialog, and a second
                // hideLoading does nothing.
                if (loadingView != null) {
                    loadingView.dismiss();
                    loadingView = null;
                }
            }
        });
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The module gets the application context and this activity as its view; build() throws if
        // either setter is skipped, and inject sets mPresenter, which onClick and checkPassword
        // rely on.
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
        setTitleText(R.string.title_intercom);
        keyboardView = findViewById(R.id.input_keyboard);
        keyboardView.setOnICMKeyListener(new OnICMKeyListener() {
            // Empty values are dropped. If the current slot already holds text, the digit goes to
            // the next one; writing a slot fires its watcher, which moves inputIndex on. Example:
            // slots empty, index 0, key '5' fills password1 and its watcher sets index 1. With all
            // four filled and index 3, another digit moves the index to 4, matches no case and is
            // ignored until a delete.
            @Override
            public void onKeyValue(String v) {
                if (TextUtils.isEmpty(v)) {
                    return;
                }
                int inputIndex = CreateIntercomActivity.this.inputIndex.get();
                TextView view = getPwsdViewByIndex(inputIndex);
                if (view != null) {
                    String text = view.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        CreateIntercomActivity.this.inputIndex.incrementAndGet();
                    }
                }
                switch (CreateIntercomActivity.this.inputIndex.get()) {
                    case 0:
                        password1.setText(v);
                        break;
                    case 1:
                        password2.setText(v);
                        break;
                    case 2:
                        password3.setText(v);
                        break;
                    case 3:
                        password4.setText(v);
                        break;
                    default:
                        break;
                }
                // The slot index is never set above 4, so this clear does not
                // run from typing alone.
                if (CreateIntercomActivity.this.inputIndex.get() > 4) {
                    clearPassword();
                }
            }

            // Clears one digit, stepping back from the current slot. If that slot is empty the
            // previous one is cleared instead, and an index of 4 or more is pulled back to 3.
            // Example: digits in slots one and two, index 2. Slot three is empty, so the index
            // drops to 1, password2 is cleared and the index ends at 0. The next delete finds
            // password1 filled, clears it and the index stays 0.
            @Override
            public void onKeyDelete() {
                int inputIndex = CreateIntercomActivity.this.inputIndex.get();
                TextView view = getPwsdViewByIndex(inputIndex);
                if (view != null) {
                    String text = view.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        CreateIntercomActivity.this.inputIndex.decrementAndGet();
                    }
                } else {
                    if (inputIndex >= 4) {
                        CreateIntercomActivity.this.inputIndex.set(3);
                    }
                }
                switch (CreateIntercomActivity.this.inputIndex.get()) {
                    case 0:
                        password1.setText("");
                        break;
                    case 1:
                        password2.setText("");
                        break;
                    case 2:
                        password3.setText("");
                        break;
                    case 3:
                        password4.setText("");
                        break;
                    default:
                        break;
                }
                // Clearing a slot leaves the index alone because the watchers act only on
                // non-empty text, so it is stepped back here and clamped at 0.
                if (CreateIntercomActivity.this.inputIndex.decrementAndGet() < 0) {
                    CreateIntercomActivity.this.inputIndex.set(0);
                }
            }
        });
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
        // Both title-bar back controls simply close the screen.
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.rt_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Maps a slot index to its view; any index outside 0 to 3, such as 4 or -1, gives null, which
     * the key handlers treat as no current slot.
     */
    private TextView getPwsdViewByIndex(int index) {
        TextView textView = null;
        switch (index) {
            case 0:
                textView = password1;
                break;
            case 1:
                textView = password2;
                break;
            case 2:
                textView = password3;
                break;
            case 3:
                textView = password4;
                break;
            default:
                break;
        }
        return textView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Input resumes at the first empty slot on every resume. Slot contents are left as they
        // are, so typed digits are neither overwritten nor skipped.
        int index = 0;
        while (index < 4 && getPwsdViewByIndex(index).length() > 0) index++;
        inputIndex.set(index);
    }

    @Override
    public void onClick(View v) {
        // The four slots also send clicks here but match no id, so only the start button acts.
        int id = v.getId();
        if (id == R.id.create_icm) {
            mPresenter.clickLauncher();
        }
    }

    @Override
    public void setValidity(String time) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null time leaves the previous validity text in place.
                if (time != null) {
                    validityTimeText.setText(time);
                }
            }
        });
    }

    /**
     * Only a string of exactly four characters is shown, one per slot; anything else, null
     * included, just logs its length and never the value. Each setText fires that slot's watcher,
     * so the index advances, and once all four hold text checkPassword hands the joined value to
     * the presenter.
     */
    @Override
    public void setPassword(final String password) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.i("password received");
                int length = password == null ? 0 : password.length();
                if (length == 4) {
                    password1.setText(String.valueOf(password.charAt(0)));
                    password2.setText(String.valueOf(password.charAt(1)));
                    password3.setText(String.valueOf(password.charAt(2)));
                    password4.setText(String.valueOf(password.charAt(3)));
                } else {
                    Logger.w("password length invalid, length = " + length);
                }
            }
        });
    }

    @Override
    public void clearPassword() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                password1.setText("");
                password2.setText("");
                password3.setText("");
                password4.setText("");
                inputIndex.set(0);
            }
        });
    }

    @Override
    public void setMainTitleText(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitleText(text);
            }
        });
    }

    @Override
    public void showNewChannel() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                newChannelHint.setVisibility(View.VISIBLE);
                joinChannelHint.setVisibility(View.GONE);
                setTitleText(String.format(getString(R.string.channel_x), getString(R.string.channel_null)));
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
                startBtn.setText(R.string.entry_intercom);
            }
        });
    }

    @Override
    public void showJoinChannel() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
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
     * Each watcher acts only when its slot becomes non-empty: slots one to three point inputIndex
     * at the next slot and move focus there, and every slot calls checkPassword, so a complete
     * entry is reported whichever slot is filled last.
     */
    private void initPassword() {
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
                    CreateIntercomActivity.this.inputIndex.set(1);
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
                    CreateIntercomActivity.this.inputIndex.set(2);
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
                    CreateIntercomActivity.this.inputIndex.set(3);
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
                // The last slot has no next slot, so the index is left at 3.
                if (s.length() > 0) {
                    checkPassword();
                }
            }
        });
    }

    /**
     * Reads the slots in order and stops at the first empty one, so the presenter hears only a
     * full entry: slots 1, 2, 3, 4 give "1234", while 1, empty, 3, 4 give nothing. The null check
     * skips the call when no presenter is set.
     */
    private void checkPassword() {
        StringBuffer sb = new StringBuffer();
        String val = password1.getText().toString();
        if (!TextUtils.isEmpty(val)) {
            sb.append(val);
            val = password2.getText().toString();
            if (!TextUtils.isEmpty(val)) {
                sb.append(val);
                val = password3.getText().toString();
                if (!TextUtils.isEmpty(val)) {
                    sb.append(val);
                    val = password4.getText().toString();
                    if (!TextUtils.isEmpty(val)) {
                        sb.append(val);
                        if (mPresenter != null) {
                            mPresenter.onPassword(sb.toString());
                        }
                    }
                }
            }
        }
    }

}
