/*
 * Shows a grid of a textbook's text units and opens KewenList4Activity for the tapped one.
 * initData asks ApiClient for the unit list, and unitsHandler turns the reply into Dimensions
 * objects. In the raw-row path, each object's width, height and label hold the book id, the unit
 * id and a shortened unit name. GridImgAdapter draws each unit as a two-line cell with a lock
 * overlay, and tapping a locked cell opens PayDemoActivity instead of the text list.
 */
package com.brineria.rjbczbdc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import app.exercise.word.adapter.BaseListAdapter;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import app.net.api.ApiClient;
import com.brineria.rjbczbdc.kewen.KewenList4Activity;
import app.model.Dimensions;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_kewen_home2)
public class HomeKewen2Fragment extends BaseFragment {

    @ViewInject(R.id.gridView)
    private GridView gridView;
   @ViewInject(R.id.title_tv)
    TextView title_tv;

    @Override
    public void initView() {
        title_tv.setText("课文");
    }

    public void initData() {
        // The downloaded flag picks the endpoint. The handler accepts a ready list (what 40) or raw
        // rows (what 133).
        if(myuser.downloaded)
        {
            // This path passes the user and book ids from PrefsUtil, while the other passes
            // myuser.curBook as text.
            ApiClient.getInstance(unitsHandler).getDianduSections(PrefsUtil.getUserId(MyApplication.getInstance()),PrefsUtil.getBookId(MyApplication.getInstance()));
        }
        else{
            ApiClient.getInstance(unitsHandler).getTextbookUnits(String.valueOf( myuser.curBook));
        }
    }

    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply can arrive after the fragment has left its activity, and returning early
            // avoids building an adapter with no context.
            if (getActivity() == null) return;
            if (null != msg) {
                if(msg.what==40)
                {
                    // The what 40 list is bound as received, with no null or empty check. The
                    // downloaded click path uses the grid position and PrefsUtil, so it never
                    // reads these items' width or height.
                    ArrayList<Dimensions> units =(ArrayList<Dimensions>) msg.obj;
                    GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), units);
                    gridView.setAdapter(gridImgAdapter);
                }
                else  if(msg.what == 133)
                {
                    JSONArray datas = (JSONArray) msg.obj;
                    if(datas!=null) {
                        ArrayList<Dimensions> units = new ArrayList<>();
                        for (int i = 0; i < datas.length(); i++) {
                            Dimensions unit = new Dimensions();
                            JSONArray data = datas.optJSONArray(i);
                            // Column 0 is the unit id, and a missing one becomes 0. Column 1 is
                            // the unit name.
                            int col0 = data.optInt(0, 0);
                            String col1 = data.optString(1, "");
                            // The first matching rule cuts the name to a fixed length, so the
                            // Starter rules must come before the plain Module and Unit rules. For
                            // example, "Unit 3 My home" keeps its first 7 characters, "Unit 3 ",
                            // and "Module 10 Food" keeps its first 9, "Module 10". Names shorter
                            // than a rule's length stay whole. The plain Unit rule needs a capital
                            // U, while the Starter rule also accepts "unit".
                            if(col1.contains("Starter") && col1.contains("Module") && col1.length()>=17)
                            {
                                col1 = col1.substring(0,17);
                            }
                            else if(col1.contains("Starter") && (col1.contains("unit")||col1.contains("Unit")) && col1.length()>=15)
                            {
                                col1 = col1.substring(0,15);
                            }
                            else if(col1.contains("Module") && col1.length()>=9)
                            {
                                col1 = col1.substring(0,9);
                            }
                            else if(col1.contains("Unit") && col1.length()>=7)
                            {
                                col1 = col1.substring(0,7);
                            }
                            // width carries myuser.curBook and height the row's unit id, and the
                            // click handler reads both back later.
                            unit.setWidth( myuser.curBook);
                            unit.setHeight(col0);
                            unit.setLabel(col1);
                            units.add(unit);
                        }
                        // An empty array or a null array shows a toast and leaves the grid's
                        // previous adapter in place.
                        if(units.size()>0) {
                            GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), units);
                            gridView.setAdapter(gridImgAdapter);
                        }
                        else{
                            ToastUtil.show("数据整理中...");
                        }
                    }else{
                        ToastUtil.show("数据整理中....");
                    }
                }
                else{
                    ToastUtil.show("读取单元数据出错。");
                }
            }
        }
    };

    /**
     * Binds each Dimensions item to a unit_grid_item2 cell, keeping a TextViewTag in the view's
     * tag so recycled cells skip the view lookups.
     */
    private class GridImgAdapter extends BaseListAdapter<Dimensions> {

        public GridImgAdapter(Context context, ArrayList<Dimensions> data) {
            super(context, data);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.unit_grid_item2, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                textViewTag = new TextViewTag(textView,textView2,ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }
            final Dimensions unit = list.get(position);
            // The name up to "Lesson" or "Unit" goes on the first line and the rest, trimmed, on
            // the second, so "Lesson 12" shows "Lesson" over "12" and "Starter Unit 1" shows
            // "Starter Unit" over "1".
            String label = unit.getLabel();
            // The second line is made visible again on every bind, because a recycled cell may
            // have been hidden by the last branch below.
            textViewTag.textView2.setVisibility(View.VISIBLE);
            // "Lesson" is tested before "Unit", so a label holding both splits at "Lesson". A
            // label such as "Unit 3 ", cut short by the handler, shows "Unit" over "3".
            if (unit.getLabel().contains("Lesson")) {
                textViewTag.textView.setText(label.substring(0, label.indexOf("Lesson") + 6));
                textViewTag.textView2.setText(label.substring(label.indexOf("Lesson") + 6).trim());
            } else if (unit.getLabel().contains("Unit")) {
                textViewTag.textView.setText(label.substring(0, label.indexOf("Unit") + 4));
                textViewTag.textView2.setText(label.substring(label.indexOf("Unit") + 4).trim());
            } else {
                textViewTag.textView.setText(unit.getLabel());
                textViewTag.textView2.setVisibility(View.GONE);
            }

            // Same gate as the click handler below: position 0 is always open, and later cells are
            // locked unless the book status is "1" or isFinished is set.
            if(!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") && position>0&& !myuser.isFinished)
            {
                textViewTag.linearLayout.setVisibility(View.VISIBLE);
            }else{
                textViewTag.linearLayout.setVisibility(View.GONE);
            }

            // A new listener is set on every bind because cells are recycled. It captures this
            // position and unit, and the lock test reads PrefsUtil again at tap time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") && position>0&& !myuser.isFinished)
                    {
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent;
                        // The old-user path sends the grid position as unit_id and the book id
                        // from PrefsUtil. The other path sends the ids stored on the unit. Both
                        // send the unit name.
                        if(myuser.downloaded) {
                            intent = new Intent(getContext(), KewenList4Activity.class);
                            intent.putExtra("book_id", PrefsUtil.getBookId(MyApplication.getInstance()) + "");
                            // The position is zero-based, so the first cell sends "0".
                            intent.putExtra("unit_id", position + "");
                        }
                        else{
                            intent = new Intent(getContext(), KewenList4Activity.class);
                            intent.putExtra("book_id", String.valueOf(unit.getWidth()));
                            intent.putExtra("unit_id", String.valueOf(unit.getHeight()));
                        }
                        intent.putExtra("unit_name", unit.getLabel());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Holds a cell's two text lines and its lock overlay (lock_ll) so that recycled cells can be
     * rebound without looking them up again.
     */
    public static class TextViewTag {
        protected TextView textView;
        protected TextView textView2;
        protected LinearLayout linearLayout;
        public TextViewTag(TextView textView, TextView textView2, LinearLayout linearLayout) {
            this.textView = textView;
            this.textView2 = textView2;
            this.linearLayout = linearLayout;
        }
    }
}
