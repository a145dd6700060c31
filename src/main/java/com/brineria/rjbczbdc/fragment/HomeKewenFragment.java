/*
 * Shows the current book's units as an image grid, using a JSON copy cached in preferences when
 * there is one and otherwise asking ApiClient, whose reply arrives on unitsHandler. The handler
 * saves the received list back to that cache and installs the adapter, so later visits skip the
 * request. Each cell loads a cover image, shows the unit name and shows or hides a lock overlay.
 * Tapping a cell opens the unit's lesson list when it is unlocked and the payment screen when it
 * is not. initData must build imageOptions before any adapter is set, because getView reads it for
 * every cell.
 */
package com.brineria.rjbczbdc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import app.exercise.word.adapter.BaseListAdapter;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import app.net.api.ApiClient;
import com.brineria.rjbczbdc.kewen.KewenList4Activity;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;
import app.exercise.word.ui.UnitItem;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 课文FragMent
 */
@org.xutils.view.annotation.ContentView(R.layout.fragment_kewen_home)
public class HomeKewenFragment extends BaseFragment {
    @org.xutils.view.annotation.ViewInject(R.id.gridView)
    private GridView gridView;
    @org.xutils.view.annotation.ViewInject(R.id.title_tv)
    TextView title_tv;
    private ArrayList<UnitItem> units;
    private GridImgAdapter gridImgAdapter;
    /**
     * Receives the unit request's reply. Code 2 carries a unit list in obj, code -2 means no data,
     * and other codes are ignored. The no-argument Handler uses the looper of the thread that
     * constructs the fragment.
     */
    Handler unitsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == 2) {
                    units = (ArrayList<UnitItem>) msg.obj;
                    // Saving the list as JSON means the next initData takes the cached branch
                    // instead of calling the API again.
                    PrefsUtil.setCommonUnit(getContext(),
                            JSON.toJSONString(units));

                    gridImgAdapter = new GridImgAdapter(getContext(), units);
                    gridView.setAdapter(gridImgAdapter);
                } else if (msg.what == -2) {
                    ToastUtil.show("数据为空！");
                }
            }
        }
    };

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // Converts 120 dp to pixels so decoded images match screen density. For example, at
        // density 2.0 the images are about 240 px square.
        int width = DensityUtil.dip2px(120);
        imageOptions = new ImageOptions.Builder()
                .setSize(width, width) // 大小
                .setRadius(DensityUtil.dip2px(5)) // 圆角
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER) // 缩放模式
                .setLoadingDrawableId(R.mipmap.ic_launcher)//图片加载的过程中，显示的默认图片
                .setFailureDrawableId(R.mipmap.ic_launcher)//当图片加载失败，显示的默认图片
                .build();
        // This local shadows the units field, which is why the lines below write this.units.
        String units = PrefsUtil.getCommonUnit(getContext());
        // A non-empty cached string is parsed and shown at once. The API is called only when
        // nothing is cached, so this method does not refresh an existing cache.
        if(!units.equals("")) {
            this.units = (ArrayList<UnitItem>) JSON.parseArray(units, UnitItem.class);
            gridImgAdapter = new GridImgAdapter(getContext(), this.units);
            gridView.setAdapter(gridImgAdapter);

        }else{
            ApiClient.getInstance(unitsHandler).getUnits(
                    PrefsUtil.getUserId(getActivity()),
                    PrefsUtil.getBookId(getActivity()));
        }
    }

    @Override
    public void initView() {
        title_tv.setText("课文");

    }

    /**
     * Set in initData and shared by every cell's image binding.
     */
    ImageOptions imageOptions;

    /**
     * Grid adapter over the unit list. getItemId returns the position, so item ids are positions,
     * not unit ids.
     */
    private class GridImgAdapter extends BaseListAdapter<UnitItem> {

        public GridImgAdapter(Context context,
                              ArrayList<UnitItem> myuserGroups) {
            super(context, myuserGroups);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HomeKewenFragment.TextViewTag mTextViewTag;
            View mView;
            // A new cell stores its child views in a TextViewTag, so findViewById runs only when a
            // view is inflated, not when a recycled one is rebound.
            if (convertView == null) {
                mView = inflater.inflate(R.layout.unit_grid_item, null, false);
                ImageView imageView = (ImageView) mView
                        .findViewById(R.id.iv);
                TextView textView = (TextView) mView
                        .findViewById(R.id.tv);
                TextView textView2 = (TextView) mView
                        .findViewById(R.id.tv2);
                LinearLayout linearLayout = (LinearLayout) mView
                        .findViewById(R.id.lock_ll);
                mTextViewTag = new HomeKewenFragment.TextViewTag(textView, textView2, imageView,linearLayout);
                mView.setTag(mTextViewTag);
            } else {
                mView = convertView;
                mTextViewTag = (HomeKewenFragment.TextViewTag) mView.getTag();
            }

            // The image address is a fixed server prefix plus the unit's file name. xUtils binds
            // it asynchronously with the shared options and shows the launcher icon while loading
            // or on failure.
            x.image().bind(mTextViewTag.imageView,
                    "http://cdn.example/upload/unit/"+list.get(position).getFileName(),
                    imageOptions, null);
            mTextViewTag.textView.setText(list.get(position).getName());
            // The second label is hidden for every cell in this grid.
            mTextViewTag.textView2.setVisibility(View.GONE);

            // The lock overlay is hidden for the first unit, when book status is "1", or when
            // isFinished is set. Keep this in step with the click test below, or a visibly
            // unlocked item will lead to payment.
            if (PrefsUtil.getBookStatus(getActivity()).equals("1") ||
                    position < 1 || myuser.isFinished) {
                mTextViewTag.linearLayout.setVisibility(View.GONE);
            } else {
                mTextViewTag.linearLayout.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind, so a recycled view always acts on its
            // current position.
            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (PrefsUtil.getBookStatus(getActivity()).equals("1")
                            || position<1 || myuser.isFinished) {
                        // The lesson list screen receives the unit's book id, unit id and name as
                        // extras.
                        Intent intent = new Intent(getContext(), KewenList4Activity.class);
                        intent.putExtra("book_id",list.get(position).getBookId());
                        intent.putExtra("unit_id",list.get(position).getUnitId());
                        intent.putExtra("unit_name",list.get(position).getName());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(),
                                PayDemoActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return mView;
        }

    }

    /**
     * Holds one grid cell's child views and is stored as that cell's tag.
     */
    public class TextViewTag {
        protected TextView textView, textView2;
        protected ImageView imageView;
        protected LinearLayout linearLayout;

        public TextViewTag(TextView textView, TextView textView2, ImageView imageView,
                           LinearLayout linearLayout) {
            super();
            this.textView = textView;
            this.textView2 = textView2;
            this.imageView = imageView;
            this.linearLayout = linearLayout;
        }
    }
}
