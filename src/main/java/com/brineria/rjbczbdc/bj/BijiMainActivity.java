/*
 * Lists the textbook notes of one unit, title and content in each row. It reads the book id, unit
 * id and unit name from the intent and requests the note data with the stored user id.
 * KewenNoteHandler receives an already built list of Records and hands it to BookNoteAdapter. Only
 * the back button has a listener; rows do nothing when tapped.
 */
package com.brineria.rjbczbdc.bj;

import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.model.Record;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.view.ListViewForScrollView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bj_main)
public class BijiMainActivity extends BaseActivity {
	@Override
	public void initImmersionBar() {
		ImmersionBar bar = ImmersionBar.with(this);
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
	 * Read once from the intent in onCreate; any of them may be null if the extra is absent.
	 */
	private String book_id;
	private String unit_id;
	private String unit_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title_tv.setText("课本笔记");

		Intent intent = getIntent();
		book_id = intent.getStringExtra("book_id");
		unit_id = intent.getStringExtra("unit_id");
		unit_name = intent.getStringExtra("unit_name");
		// Without a usable unit name, the title stays "课本笔记".
		if (unit_name != null && !unit_name.equals("")) {
			title_tv.setText(unit_name);
		}

		// 获取笔记
		ApiClient.getInstance(KewenNoteHandler).getDianduNoteData(PrefsUtil.getUserId(this), book_id,
				unit_id);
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
	}

	/**
	 * Created without a looper, so it binds to the looper of the thread that constructs the
	 * activity.
	 */
	public Handler KewenNoteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				// Code 42 carries a ready ArrayList of Records. A null or empty list leaves the
				// list as it was, with no toast. Code -42 shows "暂无数据！", and any other code is
				// ignored.
				if (msg.what == 42) {
					ArrayList<Record> noteList = (ArrayList<Record>) msg.obj;
					if (noteList != null && noteList.size() > 0) {
						BookNoteAdapter adapter = new BookNoteAdapter(BijiMainActivity.this, noteList);
						listview2.setAdapter(adapter);
					}
				} else if (msg.what == -42) {
					ToastUtil.show("暂无数据！");
				}
			}
		}
	};

	// 笔记列表项的视图缓存
	public class NoteViewHolder {
		public TextView titleView;
		public TextView contentView;

		public NoteViewHolder(TextView titleView, TextView contentView) {
			this.titleView = titleView;
			this.contentView = contentView;
		}
	}

	/**
	 * Inner (non-static) class, so each adapter holds a reference to this activity.
	 */
	public class BookNoteAdapter extends BaseListAdapter<Record> {
		public BookNoteAdapter(Context ctx, ArrayList<Record> list) {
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
				v = inflater.inflate(R.layout.note_list_item, null);
				TextView t = (TextView) v.findViewById(R.id.tv);
				TextView t2 = (TextView) v.findViewById(R.id.tv2);
				holder = new NoteViewHolder(t, t2);
				v.setTag(holder);
			} else {
				holder = (NoteViewHolder) v.getTag();
			}

			Record reco = list.get(position);

			holder.titleView.setText(reco.getKey());
			// Unlike BijiMain3Activity, rows show the content too, after passing it through
			// AppState.format.
			holder.contentView.setText(AppState.format(reco.getValue()));

			return v;
		}
	}

	/**
	 * Only delegates to the base class; pending handler messages are not removed here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
