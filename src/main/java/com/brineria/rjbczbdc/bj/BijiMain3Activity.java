/*
 * Shows the notes of one textbook unit. It reads the unit id and name from the launching intent
 * and asks ApiClient for the notes, with KewenNoteHandler as the receiver. The handler turns the
 * JSON reply into Records. A single note opens BijiMain4Activity straight away and closes this
 * screen, several notes fill the list, and a missing or empty reply shows a toast. Tapping a row
 * sends that note's title, content and the unit name to BijiMain4Activity. onDestroy drops queued
 * replies and detaches the handler from the client, so a late reply reaches no closed screen.
 */
package com.brineria.rjbczbdc.bj;

import app.exercise.word.adapter.BaseListAdapter;
import app.model.Record;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.view.ListViewForScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bj_main)
public class BijiMain3Activity extends BaseActivity {
	@Override
	public void initImmersionBar() {
		ImmersionBar bar = ImmersionBar.with(this);
		// Pads the toolbar below the status bar and switches the status-bar icons to dark.
		bar.titleBar(R.id.toolbar);
		bar.statusBarDarkFont(true);
		bar.init();
	}

	@ViewInject(R.id.title_tv)
	public TextView title_tv;

	@ViewInject(R.id.listview2)
	public ListViewForScrollView listview2;

	@ViewInject(R.id.left_ll)
	public LinearLayout left_ll;

	@Override
	public void initView() {
		super.initView();
	}

	/**
	 * Kept as a field because both the reply handler and the row click forward it to
	 * BijiMain4Activity.
	 */
	private String unit_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_tv.setText("课本笔记");

		Intent intent = getIntent();
		String unit_id = intent.getStringExtra("unit_id");
		unit_name = intent.getStringExtra("unit_name");
		// A missing or empty name leaves the default title "课本笔记" in place.
		if (unit_name != null && !unit_name.equals("")) {
			title_tv.setText(unit_name);
		}

		// 获取笔记
		ApiClient.getInstance(KewenNoteHandler).getXbNotes(unit_id);
	}

	@Override
	protected void onDestroy() {
		// Neither a queued reply nor the client's handler keeps the screen that was left.
		KewenNoteHandler.removeCallbacksAndMessages(null);
		// The client's handler is cleared only while it still points at this screen's handler, so
		// a handler registered later by another screen is left attached.
		if (ApiClient.instance != null && ApiClient.instance.handler == KewenNoteHandler) {
			ApiClient.instance.handler = null;
		}
		super.onDestroy();
	}

	@Override
	public void setListener() {
		super.setListener();
		this.left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> adapterView, View v, int position, long id) {
				if (adapterView == null) {
					return;
				}
				// The cast holds because the list's adapter is always a NoteAdapter built from
				// Records.
				Record reco = (Record) adapterView.getItemAtPosition(position);
				if (reco == null) {
					return;
				}
				Intent i = new Intent(BijiMain3Activity.this, BijiMain4Activity.class);
				i.putExtra("note_title", reco.getKey());
				i.putExtra("note_data", reco.getValue());
				i.putExtra("unit_name", unit_name);
				startActivity(i);
			}
		});
	}

	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread and may touch the views.
	 */
	public Handler KewenNoteHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply that comes after the user left the screen opens nothing.
			if (msg != null && !isFinishing()) {
				String str = "获取笔记内容出错！";
				// Only what 145 is read as the note list; any other value falls through to the
				// error toast below.
				if (msg.what == 145) {
					JSONArray jsonarr = (JSONArray) msg.obj;
					if (jsonarr != null) {
						ArrayList<Record> notes = new ArrayList<Record>();
						// Each element is itself an array, with the title at index 0 and the
						// content at index 1; a missing entry becomes "".
						for (int i = 0; i < jsonarr.length(); i++) {
							JSONArray jsonarr2 = jsonarr.optJSONArray(i);
							String title = jsonarr2.optString(0, "");
							String content = jsonarr2.optString(1, "");
							Record record = new Record();
							record.setKey(title);
							record.setValue(content);
							notes.add(record);
						}

						// For example, a reply [["T","C"]] opens BijiMain4Activity with title T
						// and content C, then finishes this screen, so Back skips the one-row
						// list.
						if (notes.size() == 1) {
							Intent i = new Intent(BijiMain3Activity.this, BijiMain4Activity.class);
							i.putExtra("note_title", notes.get(0).getKey());
							i.putExtra("note_data", notes.get(0).getValue());
							i.putExtra("unit_name", unit_name);
							startActivity(i);
							finish();
							return;
						} else if (notes.size() > 1) {
							NoteAdapter adapter = new NoteAdapter(BijiMain3Activity.this, notes);
							listview2.setAdapter(adapter);
							return;
						} else {
							// An empty array and a null obj give slightly different toasts (three
							// dots here, four below).
							str = "内容整理中...";
						}
					} else {
						str = "内容整理中....";
					}
				}
				ToastUtil.show(str);
			}
		}
	};

	// 笔记列表项的视图缓存
	public static class NoteViewHolder {
		public TextView titleView;
		public TextView contentView;

		public NoteViewHolder(TextView titleView, TextView contentView) {
			this.titleView = titleView;
			this.contentView = contentView;
		}
	}

	/**
	 * Static, so it keeps no hidden reference to the activity.
	 */
	public static class NoteAdapter extends BaseListAdapter<Record> {
		public NoteAdapter(Context ctx, ArrayList<Record> list) {
			super(ctx, list);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			NoteViewHolder holder = null;
			if (v == null) {
				// Inflating against the parent without attaching lets the row's root layout params
				// take effect.
				v = inflater.inflate(R.layout.note_list_item, parent, false);
				TextView t = (TextView) v.findViewById(R.id.tv);
				TextView t2 = (TextView) v.findViewById(R.id.tv2);
				holder = new NoteViewHolder(t, t2);
				v.setTag(holder);
			} else {
				holder = (NoteViewHolder) v.getTag();
			}

			Record reco = list.get(position);
			holder.titleView.setText(reco.getKey());
			// Rows show only the title; the content is shown after the tap, in BijiMain4Activity.
			holder.contentView.setVisibility(View.GONE);

			return v;
		}
	}
}
