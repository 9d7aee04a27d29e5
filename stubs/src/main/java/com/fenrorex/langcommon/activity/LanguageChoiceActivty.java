// Stand-in for the maker's language picker screen: lists the languages of "allLangId" (all
// configured ones when absent), the ones of "HistoryLangId" first, with "CheckedLangId" checked;
// picking one returns it as "CheckedLangId" with RESULT_OK.
package com.fenrorex.langcommon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrorex.langcommon.R;
import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class LanguageChoiceActivty extends Activity {
    private final List<Integer> mIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.langcommon_language_choice);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.langcommon_language_title);
        findViewById(R.id.linear_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent in = getIntent();
        ArrayList<Integer> all = in.getIntegerArrayListExtra("allLangId");
        if (all == null) {
            all = new ArrayList<>();
            SparseArray<Language> langs = ConfigUtils.INSTANCE.getLanguages(this);
            for (int i = 0; langs != null && i < langs.size(); i++) all.add(langs.keyAt(i));
        }
        ArrayList<Integer> history = in.getIntegerArrayListExtra("HistoryLangId");
        if (history != null) {
            for (Integer id : history) if (all.contains(id) && !mIds.contains(id)) mIds.add(id);
        }
        for (Integer id : all) if (!mIds.contains(id)) mIds.add(id);

        List<String> names = new ArrayList<>();
        for (Integer id : mIds) {
            Language l = ConfigUtils.INSTANCE.getLanguage(this, id);
            names.add(l != null ? l.getName() : String.valueOf(id));
        }
        ListView list = findViewById(R.id.lv_language);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int checked = mIds.indexOf(in.getIntExtra("CheckedLangId", -1));
        if (checked >= 0) list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("CheckedLangId", mIds.get(position).intValue());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
