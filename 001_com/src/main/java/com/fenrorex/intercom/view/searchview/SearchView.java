/*
 * EditText that forwards its text to a single callback set by setOnClickSearch. After every edit,
 * afterTextChanged passes the whole current text to queryData. The keyboard's search action passes
 * the text to SearchAciton. Both listeners are attached in the constructor and read mCallBack when
 * an event happens, so a callback set later still takes effect.
 */
package com.fenrorex.intercom.view.searchview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Search box of the intercom home: each change of the text is handed to
 * {@link ICallBack#queryData(String)}, the keyboard's search action to
 * {@link ICallBack#SearchAciton(String)}.
 */
public class SearchView extends AppCompatEditText {

    private ICallBack mCallBack;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a callback is set, including programmatic setText calls, are
                // dropped rather than queued.
                if (mCallBack != null) {
                    mCallBack.queryData(s.toString());
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other actions return false, so the editor's
                // default handling still runs for them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mCallBack != null) {
                    mCallBack.SearchAciton(getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Replaces any earlier callback. Passing null stops forwarding from both listeners.
     */
    public void setOnClickSearch(ICallBack callBack) {
        mCallBack = callBack;
    }
}
