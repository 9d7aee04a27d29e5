/*
 * Shows a numeric keypad as a three-column grid inside this layout. The constructor inflates the
 * keypad layout, fills a list of twelve key descriptions, then hands that list to an adapter
 * attached to the grid. Key presses reach callers only through the listener passed to
 * setOnICMKeyListener, which is handed to that adapter.
 */
package com.fenrorex.intercom.view.keyboard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrorex.intercom.R;
import com.fenrorex.langcommon.view.RecyclerViewItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ICMKeyboard extends LinearLayout {

    private ICMKeyAdapter adapter;
    private List<ICMKeyCode> data;
    private RecyclerView recyclerView;

    /**
     * Inflation must come first so findViewById can find the grid, and initData must run before
     * initView because the adapter is built from the list.
     */
    public ICMKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.intercom_module_icm_number_keyboard, this);
        initData();
        initView();
    }

    /**
     * The constructor always creates the adapter, so any call after construction hands the
     * listener to it.
     */
    public void setOnICMKeyListener(OnICMKeyListener listener) {
        if (adapter != null) {
            adapter.setCallback(listener);
        }
    }

    private void initData() {
        data = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            ICMKeyCode key = new ICMKeyCode();
            key.setText(i + "");
            key.setType(1);
            data.add(key);
        }

        // Tenth key, with empty text, fills the bottom-left cell.
        ICMKeyCode key = new ICMKeyCode();
        key.setType(1);
        key.setText("");
        data.add(key);

        key = new ICMKeyCode();
        key.setType(1);
        key.setText("0");
        data.add(key);

        // Only this key has type 2 and an image instead of text; it lands in the bottom-right
        // cell.
        key = new ICMKeyCode();
        key.setType(2);
        key.setImageResid(R.drawable.icm_key_del_bg);
        data.add(key);
    }

    private void initView() {

        adapter = new ICMKeyAdapter(data);

        RecyclerView.ItemDecoration decoration = new RecyclerViewItemDecoration.Builder(getContext())
                .color(getResources().getColor(com.fenrorex.langcommon.R.color.divide_line_color))
                .thickness(3)
                .gridBottomVisible(true)
                .gridLeftVisible(true)
                .gridRightVisible(true)
                .gridTopVisible(true)
                .gridHorizontalSpacing(2)
                .gridVerticalSpacing(2)
                .create();

        // Twelve keys over three columns gives four rows: 1-2-3, 4-5-6, 7-8-9, then the blank key,
        // 0 and the image key.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView = findViewById(R.id.keyboard);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }
}
