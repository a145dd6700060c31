package com.brineria.rjbczbdc.word;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.util.PrefsUtil;

/**
 * Settings of WordOrderPlayActivity: how often each word is read (word_rd_cs) and the pause in ms
 * between two reads (word_rd_jg). Each choice carries its value as its tag; a choice is saved when
 * it is made.
 */
@ContentView(R.layout.activity_word_rd_settings)
public class WordRdSettingsActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    private LinearLayout left_ll;
    @ViewInject(R.id.cs_rg)
    private RadioGroup cs_rg;
    @ViewInject(R.id.jg_rg)
    private RadioGroup jg_rg;

    @Override
    public void initView() {
        title_tv.setText("跟读设置");
        check(cs_rg, PrefsUtil.getWordRdCs(this));
        check(jg_rg, PrefsUtil.getWordRdJg(this));
    }

    private void check(RadioGroup group, int value) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View choice = group.getChildAt(i);
            if (String.valueOf(value).equals(choice.getTag())) {
                group.check(choice.getId());
            }
        }
    }

    private int value(RadioGroup group, int checkedId) {
        return Integer.parseInt((String) group.findViewById(checkedId).getTag());
    }

    @Override
    public void setListener() {
        cs_rg.setOnCheckedChangeListener((group, checkedId) -> PrefsUtil.setWordRdCs(this, value(group, checkedId)));
        jg_rg.setOnCheckedChangeListener((group, checkedId) -> PrefsUtil.setWordRdJg(this, value(group, checkedId)));
        left_ll.setOnClickListener(view -> finish());
    }
}
