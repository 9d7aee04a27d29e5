/*
 * Lets the user type or view a 4-digit team code in four boxes, with a custom keyboard as input
 * and a presenter choosing what to show. The presenter is created and bound in
 * setupActivityComponent, and initData needs it already set. Key presses fill the boxes left to
 * right, and filling the fourth box sends the joined code to the presenter. The presenter then
 * drives the screen through showNewChannel or showJoinChannel, setPassword, clearPassword and
 * setValidity.
 */
package com.fenrorex.team.activity.create_or_join_team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.view.keyboard.ICMKeyboard;
import com.fenrorex.intercom.view.keyboard.OnICMKeyListener;
import com.fenrorex.moui.common.acitivity.MVPActivity;

/*
 * 创建团队 (mode 0) / 加入团队 (mode 1) / 团队邀请码 (mode 2), on the intercom create screen's layout.
 */
public class CreateOrJoinTeamActivity extends MVPActivity<ICreateOrJoinContract.ICreateOrJoinPresenter>
        implements ICreateOrJoinContract.ICreateOrJoinView, View.OnClickListener {

    private TextView validityTimeText;
    private Button startBtn;
    private View joinChannelHint;
    private View newChannelHint;
    private ICMKeyboard keyboardView;
    /**
     * The four digit boxes in left-to-right order. The code is their texts joined, and deleting
     * always empties from the end, so the filled boxes stay a prefix.
     */
    private TextView[] passwords;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.create_icm_activity;
    }

    @Override
    public void setupActivityComponent() {
        // Keeps a presenter that was already set, otherwise creates one, and binds this view to it
        // in both cases.
        if (mPresenter == null) {
            mPresenter = new CreateOrJoinPresenter();
        }
        mPresenter.settingView(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initHeader(getString(R.string.team_module_title_team));
        validityTimeText = findViewById(R.id.validity_hint);
        startBtn = findViewById(R.id.create_icm);
        joinChannelHint = findViewById(R.id.join_hint_layout);
        newChannelHint = findViewById(R.id.hint_new_layout);
        keyboardView = findViewById(R.id.input_keyboard);
        passwords = new TextView[]{findViewById(R.id.password_1), findViewById(R.id.password_2),
                findViewById(R.id.password_3), findViewById(R.id.password_4)};
        startBtn.setOnClickListener(this);
        keyboardView.setOnICMKeyListener(new OnICMKeyListener() {
            @Override
            public void onKeyValue(String value) {
                // Fills the first empty box; the fourth digit sends the code.
                if (TextUtils.isEmpty(value)) return;
                // When all four boxes are already full, no empty box is found and the key is
                // dropped, so a fifth digit neither overwrites nor sends again.
                for (int i = 0; i < passwords.length; i++) {
                    if (TextUtils.isEmpty(passwords[i].getText())) {
                        passwords[i].setText(value);
                        // Example: with the boxes holding 4, 7 and 2, typing 9 fills index 3 and
                        // sends "4729". Filling any earlier box sends nothing.
                        if (i == passwords.length - 1) mPresenter.onPassword(getPassword());
                        return;
                    }
                }
            }

            @Override
            public void onKeyDelete() {
                // Empties the last filled box.
                for (int i = passwords.length - 1; i >= 0; i--) {
                    // With every box empty, a delete does nothing.
                    if (!TextUtils.isEmpty(passwords[i].getText())) {
                        passwords[i].setText("");
                        return;
                    }
                }
            }
        });
        // Runs last because the presenter may call back into setPassword or the show methods,
        // which use the fields looked up above.
        mPresenter.initData(getIntent());
    }

    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        // Empty boxes add nothing, so a partly filled code gives a shorter string.
        for (TextView password : passwords) sb.append(password.getText());
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_icm) {
            mPresenter.clickLauncher();
        }
    }

    @Override
    public void showNewChannel(String name) {
        // The code is only shown: no keyboard, and the start button enters the team.
        newChannelHint.setVisibility(View.VISIBLE);
        joinChannelHint.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        startBtn.setVisibility(View.VISIBLE);
        startBtn.setText(R.string.team_module_join_team_s);
        // The header is replaced only for a non-empty name; otherwise it keeps the team title set
        // in initData.
        if (!TextUtils.isEmpty(name)) initHeader(name);
        for (TextView password : passwords) password.setEnabled(false);
    }

    @Override
    public void showJoinChannel() {
        newChannelHint.setVisibility(View.GONE);
        joinChannelHint.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.VISIBLE);
        startBtn.setVisibility(View.GONE);
        // Re-enables the boxes that showNewChannel disabled, so this mode can switch back to
        // typing.
        for (TextView password : passwords) password.setEnabled(true);
    }

    @Override
    public void setValidity(String validity) {
        validityTimeText.setText(validity);
    }

    @Override
    public void setPassword(String code) {
        // Only a 4-character code is spread over the boxes.
        if (code != null && code.length() == passwords.length) {
            // Example: "4729" puts 4, 7, 2 and 9 into the boxes. A null code or another length
            // leaves the boxes as they were rather than clearing them.
            for (int i = 0; i < passwords.length; i++) passwords[i].setText(String.valueOf(code.charAt(i)));
        }
    }

    @Override
    public void clearPassword() {
        // After this, the next key press fills box 0 again.
        for (TextView password : passwords) password.setText("");
    }
}
