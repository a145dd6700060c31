/*
 * Binds one checkbox to the app_shengyin preference through PrefsUtil. onCreate shows the stored
 * value and then writes each change straight back, so the page has no save step. The back button
 * only finishes.
 */
package com.brineria.rjbczbdc.set;

import com.gyf.immersionbar.ImmersionBar;
import app.util.PrefsUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The practice audio setting: whether the practice pages play their right/wrong and count sounds.
 * It is the app_shengyin preference the pages read, "1" meaning off.
 */
@ContentView(R.layout.activity_settings)
public class SettingsActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.sound_cb)
    private CheckBox sound_cb;

    @Override
    public void initImmersionBar() {
        ImmersionBar bar = ImmersionBar.with(this);
        bar.titleBar(R.id.toolbar);
        bar.statusBarDarkFont(true);
        bar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("用户练习音频设置");
        // Checked means sound on, so any stored value other than "1", such as "0", shows as
        // checked.
        sound_cb.setChecked(!PrefsUtil.getAppShengyin(this).equals("1"));
        // The listener is attached after setChecked, so showing the stored state does not write it
        // back.
        sound_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once: turning the sound off stores "1", and turning it
                // on stores "0".
                PrefsUtil.setAppShengyin(SettingsActivity.this, isChecked ? "0" : "1");
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
