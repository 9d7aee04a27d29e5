/*
 * Screen for editing a nickname of two to eight characters. An input filter caps the text at eight
 * characters. A text watcher enables the submit button only inside the allowed range, and submit()
 * repeats the length check plus ICMUtils.matchs before handing the name to the presenter. The
 * presenter sets the title and initial text and calls back through setActivityResult,
 * showExitDialog and the loading methods.
 */
package com.fenrorex.intercom.activity.setting.nickname;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.intercom.R;
import com.fenrorex.intercom.activity.IntercomTitleActivity;
import com.fenrorex.intercom.common.ButtonUtils;
import com.fenrorex.intercom.common.ICMUtils;
import com.fenrorex.langcommon.util.DialogHelper;
import com.fenrorex.langcommon.view.CommonDialog;
import com.fenrorex.universal.dagger.component.AppComponent;
import com.fenrorex.view.UIProgressView;

public class ICMNicknameActivity extends IntercomTitleActivity<ICMNicknamePresenter>
	implements View.OnClickListener,ICMNicknameContract.ICMNickNameView {

    public static final String NICKNAME_KEY = "nickname_key";

    private static final int MIN_NICKNAME_SIZE = 2;
    private static final int MAX_NICKNAME_SIZE = 8;

    private TextView mSubmitBtn;
    private EditText mContentEdt;
    private TextView titleTv;

    private UIProgressView loadingView;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        mPresenter = new ICMNicknamePresenter(new ICMNicknameModel(appComponent.context()), this);
        // mContext is assigned only after the presenter is constructed, so it is null inside the
        // constructor.
        mPresenter.mContext = appComponent.context();
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_icm_nickname;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        findViewById(R.id.linear_left).setOnClickListener(this);
        findViewById(R.id.img_clear).setOnClickListener(this);
        titleTv = findViewById(R.id.tv_title);
        mSubmitBtn = findViewById(R.id.btn_submit);
        mSubmitBtn.setOnClickListener(this);
        mContentEdt = findViewById(R.id.edit_content);
        mContentEdt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int sourceLen = end - start;
                int destLen = dest.length();
                // Counts the space left once the replaced range is removed. With 6 characters in
                // the box, no selection and "xyz" pasted, 8 - (6 - 0) = 2, so only "xy" is kept.
                int dataAvailable = MAX_NICKNAME_SIZE - (destLen - (dend - dstart));
                // There is no room at all, so the inserted text is rejected.
                if (dataAvailable <= 0) {
                    return "";
                }
                // Everything fits; null keeps the source unchanged.
                if (dataAvailable >= sourceLen) {
                    return null;
                }
                return source.subSequence(start, start + dataAvailable);
            }
        }});
        mContentEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s!=null){
					int len= s.length();
					// Below two or above eight characters the submit button is disabled, so
					// clearing the box also disables it.
					if(len<MIN_NICKNAME_SIZE||len>MAX_NICKNAME_SIZE){
						mSubmitBtn.setEnabled(false);
					}else{
						mSubmitBtn.setEnabled(true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
    }

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.linear_left){
			// Back is handed to the presenter instead of finishing here.
			mPresenter.exit();
		}else if(v.getId()==R.id.img_clear){
			mContentEdt.setText(null);
		}else if(v.getId()==R.id.btn_submit&&!ButtonUtils.isFastDoubleClick(v.getId())){
			submit();
		}
	}

    @Override
    public void setActivityResult(String result) {
        Intent intent = new Intent();
        intent.putExtra(NICKNAME_KEY,result);
        // The caller reads the new name under NICKNAME_KEY.
        setResult(RESULT_OK,intent);
        finish();
    }



	@Override
	public void showTitle(String title) {
		titleTv.setText(title);
	}

	@Override
	public void showEditContent(String content) {
		mContentEdt.setText(content);
		// Moves the cursor to the end of the prefilled text; this is skipped for empty or null
		// text.
		if(!TextUtils.isEmpty(content)){
			mContentEdt.setSelection(content.length());
		}
	}

	/**
	 * @desc 提交修改
	 */
	private void submit() {
		String nickname = mContentEdt.getText().toString();
		// These checks repeat the filter and watcher limits and add the ICMUtils.matchs character
		// rule; the empty case gets its own message.
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, getString(R.string.icm_nick_empty), Toast.LENGTH_LONG).show();
			return;
		}
		if(nickname.length()>MAX_NICKNAME_SIZE||nickname.length()<MIN_NICKNAME_SIZE||!ICMUtils.matchs(nickname)){
			Toast.makeText(this, getString(R.string.icm_nick_desc), Toast.LENGTH_LONG).show();
			return;
		}
        mPresenter.submit(nickname);
	}

	@Override
	public void showExitDialog() {
		CommonDialog dialog = DialogHelper.createExitDialog(this);
		dialog.setText(com.fenrorex.langcommon.R.id.tv_content, getString(R.string.icm_promt_save));
		// Confirming closes the dialog and the screen without submitting; cancelling only closes
		// the dialog.
		dialog.setOnClickListener(R.id.tv_sure, new CommonDialog.onCommonDialogClickListener() {
			@Override
			public void onClick(CommonDialog cDialog, View view) {
				cDialog.dismiss();
				killMyself();
			}
		});
		dialog.setOnClickListener(R.id.tv_cancel, new CommonDialog.onCommonDialogClickListener() {
			@Override
			public void onClick(CommonDialog cDialog, View view) {
				cDialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void showLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new progress view is made only when none is showing, so repeated calls don't
				// stack dialogs.
				if (loadingView == null || !loadingView.isShowing()) {
					loadingView = new UIProgressView(ICMNicknameActivity.this);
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
				if (loadingView != null) {
					loadingView.dismiss();
					// Cleared so the next showLoading builds a fresh view.
					loadingView = null;
				}
			}
		});
	}

}
