/*
 * Shows one note that the caller passes in as extras: the unit name as the heading, the note
 * title, and the note body passed through AppState.format. The back button only finishes the page.
 */
package com.brineria.rjbczbdc.bj;

import app.exercise.word.AppState;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One note: extras note_title, note_data (the note text, may hold HTML) and unit_name.
 */
@ContentView(R.layout.activity_bj_main4)
public class BijiMain4Activity extends BaseActivity {
	/**
	 * ImmersionBar pads the toolbar for the status bar and draws the status bar icons in a dark
	 * colour.
	 */
	@Override
	public void initImmersionBar() {
		ImmersionBar bar = ImmersionBar.with(this);
		bar.titleBar(R.id.toolbar);
		bar.statusBarDarkFont(true);
		bar.init();
	}

	@ViewInject(R.id.title_tv)
	public TextView title_tv;

	@ViewInject(R.id.tv)
	public TextView tv;

	@ViewInject(R.id.tv2)
	public TextView tv2;

	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;

	@Override
	public void initData() {
		Intent intent = getIntent();
		String unit_name = intent.getStringExtra("unit_name");
		// A missing or empty unit name falls back to the fixed heading, so a note opened without a
		// unit still has a title.
		title_tv.setText(unit_name != null && !unit_name.equals("") ? unit_name : "课本笔记");
		tv.setText(intent.getStringExtra("note_title"));
		tv2.setText(AppState.format(intent.getStringExtra("note_data")));
	}

	@Override
	public void setListener() {
		this.left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
