/*
 * Numeric keypad view that inflates its layout into itself, builds twelve key entries and shows
 * them in a three-column grid through ICMKeyAdapter. The constructor must run initData before
 * initView because the adapter is created from the already filled list. Key presses reach the
 * outside only through setOnICMKeyListener, which hands the listener to the adapter.
 */
package com.fenrorex.intercom.view.keyboard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.fenrorex.common.view.RecyclerViewItemDecoration;
import com.fenrorex.intercom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @des: 数字键盘view
 */

public class ICMKeyboard extends LinearLayout {
    private RecyclerView recyclerView;
    private List<ICMKeyCode> data;
    private ICMKeyAdapter adapter;

    public ICMKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.icm_number_keyboard, this);

        initData();
        initView();
    }

    /**
     * Passing null clears the adapter's callback, after which presses are ignored.
     */
    public void setOnICMKeyListener(OnICMKeyListener listener) {
        if (null != adapter) {
            adapter.setCallback(listener);
        }

    }


    /**
     * List order is grid order: 1 to 9 fill the first three rows, then a blank cell, 0 and delete
     * form the fourth row, giving 12 cells in 4 rows of 3.
     */
    private void initData() {
        data = new ArrayList<>();

        for (int i = 1; i < 10; i++) {
            ICMKeyCode info = new ICMKeyCode();
            info.setText(i + "");
            info.setType(1);

            data.add(info);
        }

        ICMKeyCode emptyInfo = new ICMKeyCode();
        emptyInfo.setType(1);
        emptyInfo.setText("");
        // The blank key is type 1, so clicking it still calls onKeyValue with an empty string.
        data.add(emptyInfo);

        ICMKeyCode zeroInfo = new ICMKeyCode();
        zeroInfo.setType(1);
        zeroInfo.setText("0");
        data.add(zeroInfo);

        ICMKeyCode delInfo = new ICMKeyCode();
        // Type 2 is the value the adapter checks to draw this image and call onKeyDelete.
        delInfo.setType(2);
        delInfo.setImageResid(R.drawable.icm_key_del_bg);
        data.add(delInfo);
    }

    private void initView() {
        adapter = new ICMKeyAdapter(data);

        // Draws divider lines of thickness 3 on all four outer edges of the grid, with spacing 2
        // between cells, in the shared divider colour.
        RecyclerView.ItemDecoration spacesItemDecoration = new RecyclerViewItemDecoration.Builder(getContext())
                .color(getResources().getColor(com.fenrorex.common.R.color.divide_line_color))
                .thickness(3)
                .gridBottomVisible(true)
                .gridLeftVisible(true)
                .gridRightVisible(true)
                .gridTopVisible(true)
                .gridHorizontalSpacing(2)
                .gridVerticalSpacing(2)
                .create();

        // Three columns match the list layout, so indices 9, 10 and 11 land in the bottom row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        // The RecyclerView comes from the layout inflated in the constructor, so this lookup
        // depends on that inflate having run first.
        recyclerView = findViewById(R.id.keyboard);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(spacesItemDecoration);
        recyclerView.setAdapter(adapter);
    }
}
