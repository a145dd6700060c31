/*
 * Lists the current user's orders. onCreate asks ApiClient for data, choosing the request by
 * MyApplication.bookState.downloaded, and both requests report back to myorderHandler. The handler
 * takes either a ready list (what 18) or a JSONArray of row arrays (what 120) that it turns into
 * PayChannel objects. It then binds UserOrderAdapter, or shows a toast when there is nothing to
 * show. PayChannel fields serve as display slots: url holds the name, account the order number,
 * code the purchase date and remark the validity text.
 */
package com.brineria.rjbczbdc.user;

import app.exercise.word.adapter.BaseListAdapter;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;
import app.net.api.ApiClient;
import app.payment.ui.PayChannel;
import com.gyf.immersionbar.ImmersionBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.view.ListViewForScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_userorder_list)
public class UserOrderActivity extends BaseActivity {


    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.listview)
    public ListViewForScrollView listview;

    /**
     * Written only by myorderHandler and null until a message with what 18 or 120 arrives; null or
     * empty at the end of handling leads to the toast instead of a list.
     */
    public ArrayList<PayChannel> userOrders;


    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(R.id.toolbar);
        immersionBar.statusBarDarkFont(true);
        immersionBar.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_tv.setText("我的订单");
        // Both branches pass the same handler, so myorderHandler must accept either reply shape,
        // as a list or as raw JSON.
        if (MyApplication.bookState.downloaded) {
            ApiClient.getInstance(myorderHandler).getMyOrders(PrefsUtil.getUserId(this));
        } else {
            ApiClient.getInstance(myorderHandler).getPays();
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserOrderActivity.this.finish();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler myorderHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            if (msg.what == 18) {
                // The raw ArrayList cast is unchecked; the adapter later reads each element as a
                // PayChannel, so the sender must supply PayChannel items.
                userOrders = (ArrayList) msg.obj;
                if (userOrders.size() > 0) {
                    listview.setAdapter(new UserOrderAdapter(getBaseContext(), userOrders));
                }
            } else if (msg.what == 120) {
                JSONArray json = (JSONArray) msg.obj;
                if (json != null) {
                    userOrders = new ArrayList<>();
                    for (int i = 0; i < json.length(); i++) {
                        PayChannel payChannel = new PayChannel();
                        // Each entry is an inner array read by position. For example,
                        // ["Name","Plan","x","NO1","2020","1yr",…,2] gives url "Name Plan",
                        // account "NO1", code "2020", remark "1yr" and type 2. Missing positions
                        // become "" or -1, and positions 2, 6 and 7 are not read.
                        JSONArray mJsonArray = json.optJSONArray(i);
                        payChannel.setUrl(mJsonArray.optString(0, "") + " " + mJsonArray.optString(1, ""));
                        payChannel.setAccount(mJsonArray.optString(3, ""));
                        payChannel.setCode(mJsonArray.optString(4, ""));
                        payChannel.remark = mJsonArray.optString(5, "");
                        payChannel.setType(mJsonArray.optInt(8, -1));
                        userOrders.add(payChannel);
                    }
                }
            }
            // Runs for every message, including an unrecognised what, so the list from an earlier
            // message decides the outcome in that case.
            if (userOrders != null && userOrders.size() > 0) {
                listview.setAdapter(new UserOrderAdapter(getBaseContext(), userOrders));
            } else {
                ToastUtil.show("暂无订单记录");
            }
        }
    };

    /**
     * Renders PayChannel rows using the inflater and list held by BaseListAdapter; getItemId
     * simply returns the position.
     */
    public static class UserOrderAdapter extends BaseListAdapter<PayChannel> {
        public UserOrderAdapter(Context context, ArrayList<PayChannel> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            OrderViewHolder holder;
            // Inflates only when no recycled row is offered, and stores the holder in the tag so
            // that findViewById runs once per row view rather than once per bind.
            if (view == null) {
                view = inflater.inflate(R.layout.order_list_item, arg2, false);
                TextView nameView = (TextView) view.findViewById(R.id.tv);
                TextView payTypeView = (TextView) view.findViewById(R.id.tv1);
                TextView orderNoView = (TextView) view.findViewById(R.id.tv2);
                TextView buyDateView = (TextView) view.findViewById(R.id.tv3);
                TextView validDateView = (TextView) view.findViewById(R.id.tv4);
                holder = new OrderViewHolder(nameView, payTypeView, orderNoView, buyDateView, validDateView);
                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }
            PayChannel mPayChannel = list.get(position);
            // Each bind overwrites all five texts, so a recycled row never keeps text from its
            // previous position.
            holder.nameView.setText(mPayChannel.getUrl());
            holder.payTypeView.setText("支付方式：" + mPayChannel.getTypeName());
            holder.orderNoView.setText("订单号：" + mPayChannel.getAccount());
            holder.buyDateView.setText("购买日期：" + mPayChannel.getCode());
            holder.validDateView.setText("有效期：" + mPayChannel.remark);
            return view;
        }
    }

    /**
     * Caches the five TextViews of one order_list_item row; the constructor argument order must
     * match the tv to tv4 lookups in getView.
     */
    public static class OrderViewHolder {
        public TextView nameView;
        public TextView payTypeView;
        public TextView orderNoView;
        public TextView buyDateView;
        public TextView validDateView;

        public OrderViewHolder(TextView nameView, TextView payTypeView, TextView orderNoView, TextView buyDateView, TextView validDateView) {
            this.nameView = nameView;
            this.payTypeView = payTypeView;
            this.orderNoView = orderNoView;
            this.buyDateView = buyDateView;
            this.validDateView = validDateView;
        }
    }
}
