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
import com.brineria.rjbczbdc.adpter.SimpleBaseAdapter;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.http.AsyncHttpPost;
import com.brineria.rjbczbdc.kewen.KewenList2Activity;
import com.brineria.rjbczbdc.kewen.KewenList4Activity;
import com.brineria.rjbczbdc.kewen.Unit2;
import com.brineria.rjbczbdc.util.SharedUtils;
import com.brineria.rjbczbdc.view.ToastMaker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the text units of the current book as a grid and opens the text list for the tapped unit.
 */
@ContentView(R.layout.fragment_kewen_home2)
public class HomeKewen2Fragment extends BaseFragment {

    @ViewInject(R.id.gridView)
    private GridView gridView;
   @ViewInject(R.id.title_tv)
    TextView title_tv;

    @Override
    protected void initView() {
        title_tv.setText("课文");
    }

    protected void initData() {
        // The m_olduser flag picks the endpoint. The handler accepts a ready list (what 40) or raw
        // rows (what 133).
        if(myuser.m_olduser)
        {
            AsyncHttpPost.getInstance(unitsHandler).get_nce_diandu_units(SharedUtils.getUserId(MyApplication.getInstance()),SharedUtils.getBookId(MyApplication.getInstance()));
        }
        else{
            AsyncHttpPost.getInstance(unitsHandler).textunits(String.valueOf( myuser.m_CurBookid));
        }
    }

    Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg) {
                if(msg.what==40)
                {
                    ArrayList<Unit2> units =(ArrayList<Unit2>) msg.obj;
                    GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), units);
                    gridView.setAdapter(gridImgAdapter);
                }
                else  if(msg.what == 133)
                {
                    JSONArray datas = (JSONArray) msg.obj;
                    if(datas!=null) {
                        ArrayList<Unit2> units = new ArrayList<>();
                        for (int i = 0; i < datas.length(); i++) {
                            Unit2 unit2 = new Unit2();
                            JSONArray data = datas.optJSONArray(i);
                            int col0 = data.optInt(0, 0);
                            String col1 = data.optString(1, "");
                            String col2 = data.optString(2, "");
                            String col3 = data.optString(3, "");
                            int col4 = data.optInt(4, 0);
                            String col5 = data.optString(5, "");
                            String col6 = data.optString(6, "");
                            // Cuts the name down to its label. The Starter cases must be tested
                            // first because those names also contain "Module" or "Unit". The
                            // lengths fit two-digit numbers: "Starter Module 10" is 17, "Starter
                            // Unit 10" is 15, "Module 10" is 9, "Unit 10" is 7. So "Unit 10 Hello"
                            // becomes "Unit 10", and "Unit 1 Hello" becomes "Unit 1 " with a
                            // trailing space.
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
                            unit2.setBook_id( myuser.m_CurBookid);
                            unit2.setUnit_id(col0);
                            unit2.setName(col1);
                            units.add(unit2);
                        }
                        if(units.size()>0) {
                            GridImgAdapter gridImgAdapter = new GridImgAdapter(getContext(), units);
                            gridView.setAdapter(gridImgAdapter);
                        }
                        else{
                            ToastMaker.showShortToast("数据整理中...");
                        }
                    }else{
                        ToastMaker.showShortToast("数据整理中....");
                    }
                }
                else{
                    ToastMaker.showShortToast("读取单元数据出错。");
                }
            }
        }
    };

    private class GridImgAdapter extends SimpleBaseAdapter<Unit2> {

        public GridImgAdapter(Context context, ArrayList<Unit2> data) {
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
                convertView = layoutInflater.inflate(R.layout.unit_grid_item2, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                textViewTag = new TextViewTag(textView,textView2,ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }
            final Unit2 u2 = datas.get(position);
            // This expects the name to begin with "Lesson " (7 chars) or "Unit " (5 chars). The
            // rest after that prefix goes on the second line, so "Lesson 12" shows "Lesson" over
            // "12".
            if (u2.getName().contains("Lesson")) {
                textViewTag.textView.setText("Lesson");
                textViewTag.textView2.setText(u2.getName().substring(7));
            } else if (u2.getName().contains("Unit")) {
                textViewTag.textView.setText("Unit");
                textViewTag.textView2.setText(u2.getName().substring(5));
            } else {
                textViewTag.textView.setText(u2.getName());
                textViewTag.textView2.setVisibility(View.GONE);
            }

            // Same gate as the click handler below: position 0 is always open, and later cells are
            // locked unless the book status is "1" or m_checkstatus is set.
            if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") && position>0&& !myuser.m_checkstatus)
            {
                textViewTag.linearLayout.setVisibility(View.VISIBLE);
            }else{
                textViewTag.linearLayout.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!SharedUtils.getBookStatus(MyApplication.getInstance()).equals("1") && position>0&& !myuser.m_checkstatus)
                    {
                        Intent intent = new Intent(getContext(), PayDemoActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent;
                        // The old-user path sends the grid position as unit_id and the book id
                        // from SharedUtils. The other path sends the ids stored on the unit. Both
                        // send the unit name.
                        if(myuser.m_olduser) {
                            intent = new Intent(getContext(), KewenList2Activity.class);
                            intent.putExtra("book_id", SharedUtils.getBookId(MyApplication.getInstance()) + "");
                            intent.putExtra("unit_id", position + "");
                        }
                        else{
                            intent = new Intent(getContext(), KewenList4Activity.class);
                            intent.putExtra("book_id", String.valueOf(u2.getBook_id()));
                            intent.putExtra("unit_id", String.valueOf(u2.getUnit_id()));
                        }
                        intent.putExtra("unit_name", u2.getName());
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

    }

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
