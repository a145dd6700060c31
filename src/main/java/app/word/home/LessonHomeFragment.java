/*
 * Shows a textbook's lessons as a grid of tiles and opens a lesson's text list when a tile is
 * tapped. initData asks ApiClient for either the sections or the units, chosen by
 * myuser.downloaded, and the reply arrives as a message on unitsHandler. The handler turns the
 * reply into Dimensions items, shortens each name and installs a LessonGridAdapter. Each tile
 * splits its label into a heading and a number. Unless the book status preference is "1" or
 * myuser.isFinished is set, every tile after the first is locked and opens the payment screen
 * instead.
 */
package app.word.home;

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
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.kewen.KewenList4Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.exercise.word.adapter.BaseListAdapter;
import app.word.core.ui.ToastUtil;
import app.model.Dimensions;
import app.net.api.ApiClient;
import app.util.PrefsUtil;

@ContentView(R.layout.fragment_kewen_home2)
public class LessonHomeFragment extends BaseFragment{
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    private GridView gridView;

    /**
     * Bound to the main looper, so the grid is only ever touched on the UI thread. Replies that
     * arrive after the fragment has left its activity are dropped by the getActivity check, since
     * getContext would then be null.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg != null) {
                switch (msg.what) {
                    // Code 40 carries a list of Dimensions that is already built, and it is shown
                    // as is without being checked for null.
                    case 40:
                        ArrayList<Dimensions> list = (ArrayList<Dimensions>) msg.obj;
                        LessonGridAdapter lessonGridAdapter = new LessonGridAdapter(getContext(), list);
                        gridView.setAdapter(lessonGridAdapter);
                        break;

                    // Code 133 carries an array of rows, each itself an array: slot 0 is the
                    // lesson id and slot 1 its name. Every slot is read by position, with a zero
                    // or empty default when it is missing.
                    case 133:
                        JSONArray lessons = (JSONArray) msg.obj;
                        if (lessons != null){
                            ArrayList<Dimensions> dimensionsList = new ArrayList<>();
                            for (int x = 0; x < lessons.length(); x++) {
                                Dimensions dimensions = new Dimensions();
                                JSONArray subArray = lessons.optJSONArray(x);

                                int lessonId = subArray.optInt(0,0);
                                String lessonName = subArray.optString(1,"");
                                String testpaperId= subArray.optString(2,"");
                                String testpaperTitle = subArray.optString(3,"");
                                int knowledgeId = subArray.optInt(4,0);
                                String knowledgeTitle = subArray.optString(5,"");
                                String content = subArray.optString(6,"");
                                // Cut the name down to its prefix and number
                                if (lessonName.contains("Starter") && lessonName.contains("Module") && lessonName.length() >= 16){
                                    // A name of exactly the minimum length is kept whole, and a
                                    // longer one keeps one more character so two-digit numbers
                                    // survive: "Starter Module 12 Hello" becomes "Starter Module
                                    // 12". The Starter tests come first because such names also
                                    // contain "Module" or "Unit" and would otherwise be cut at 9
                                    // or 7 characters.
                                    if (lessonName.length() == 16){
                                        lessonName = lessonName.substring(0,16);
                                    }else{
                                        lessonName = lessonName.substring(0,17);
                                    }
                                }else if (lessonName.contains("Starter") && (lessonName.contains("unit") || lessonName.contains("Unit")) && lessonName.length() >= 14){
                                    // This branch also accepts a lowercase "unit". "Starter Unit
                                    // 1" is exactly 14 characters, so a longer name keeps 15, as
                                    // in "Starter Unit 12 Hi" becoming "Starter Unit 12".
                                    if (lessonName.length() == 14){
                                        lessonName = lessonName.substring(0,14);
                                    }else{
                                        lessonName = lessonName.substring(0,15);
                                    }
                                }else if (lessonName.contains("Module") && lessonName.length() >= 8){
                                    // "Module 3" is 8 characters, so "Module 10 Travel" keeps 9
                                    // and becomes "Module 10".
                                    if (lessonName.length() == 8){
                                        lessonName = lessonName.substring(0,8);
                                    }else{
                                        lessonName = lessonName.substring(0,9);
                                    }
                                }else if (lessonName.contains("Unit") && lessonName.length() >= 6){
                                    // "Unit 1" is 6 characters and "Unit 12 Food" becomes "Unit
                                    // 12". A single-digit name such as "Unit 3 Hi" keeps a
                                    // trailing space, which the adapter's trim removes. Names that
                                    // match no branch pass through whole.
                                    if (lessonName.length() == 6){
                                        lessonName = lessonName.substring(0,6);
                                    }else{
                                        lessonName = lessonName.substring(0,7);
                                    }
                                }
                                // Width and height carry the current book id and the lesson id.
                                // The tile's click handler reads them back as the book_id and
                                // unit_id extras.
                                dimensions.setWidth(myuser.curBook);
                                dimensions.setHeight(lessonId);
                                dimensions.setLabel(lessonName);

                                dimensionsList.add(dimensions);

                            }

                            // An empty row array leaves the previous adapter in place and only
                            // shows a toast. A null array below does the same with a slightly
                            // different message.
                            if (dimensionsList.size() > 0){
                                LessonGridAdapter unitGridAdapter = new LessonGridAdapter(getContext(), dimensionsList);
                                gridView.setAdapter(unitGridAdapter);
                            }else{
                                ToastUtil.show("数据整理中...");
                            }
                        }else{
                            ToastUtil.show("数据整理中....");
                        }

                        break;
                    // Every other message code is treated as a failed read and only shows a toast.
                    default:
                        ToastUtil.show("读取单元数据出错。");
                        break;
                }
            }
        }
    };

    @Override
    public void initData() {
        if (myuser.downloaded){
            ApiClient.getInstance(unitsHandler).getDianduSections(PrefsUtil.getUserId(MyApplication.getInstance()), PrefsUtil.getBookId(MyApplication.getInstance()));
        }else{
            ApiClient.getInstance(unitsHandler).getTextbookUnits(String.valueOf(myuser.curBook));
        }
    }

    @Override
    public void initView() {
        title_tv.setText("课文");
    }

    /**
     * Declared as an inner class rather than a static one, so getView and its click listener can
     * read the fragment's myuser and call startActivity.
     */
    public class LessonGridAdapter extends BaseListAdapter<Dimensions> {

        public LessonGridAdapter(Context ctx, ArrayList<Dimensions> list) {
            super(ctx, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A newly inflated row gets a UnitViewHolder stored as its tag, so recycled rows skip
            // the findViewById lookups.
            UnitViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item2, parent, false);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subTitleView = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lockView = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new UnitViewHolder(titleView, subTitleView, lockView);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }

            final Dimensions dimension = list.get(position);
            // Visibility is reset on every bind because a recycled row may have had its subtitle
            // hidden by the fallback branch below.
            holder.subtitleView.setVisibility(View.VISIBLE);
            // The subtitle is what follows the prefix, trimmed, so "Review Unit 4" shows "Unit"
            // over "4" and a bare "Unit" label an empty subtitle. Starter prefixes are tested first
            // because they also contain the plain words.
            String label = dimension.getLabel();
            if (dimension.getLabel().contains("Starter Unit")){
                holder.titleView.setText("Starter Unit");
                holder.subtitleView.setText(label.substring(label.indexOf("Starter Unit") + 12).trim());
            }else if (dimension.getLabel().contains("Starter Module")){
                holder.titleView.setText("Starter Module");
                holder.subtitleView.setText(label.substring(label.indexOf("Starter Module") + 14).trim());
            }else if (dimension.getLabel().contains("Starter Lesson")){
                holder.titleView.setText("Starter Lesson");
                holder.subtitleView.setText(label.substring(label.indexOf("Starter Lesson") + 14).trim());
            }else if (dimension.getLabel().contains("Lesson")){
                holder.titleView.setText("Lesson");
                holder.subtitleView.setText(label.substring(label.indexOf("Lesson") + 6).trim());
            }else if (dimension.getLabel().contains("Module")){
                holder.titleView.setText("Module");
                holder.subtitleView.setText(label.substring(label.indexOf("Module") + 6).trim());
            }else if (dimension.getLabel().contains("Unit")){
                holder.titleView.setText("Unit");
                holder.subtitleView.setText(label.substring(label.indexOf("Unit") + 4).trim());
            }else {
                holder.titleView.setText(dimension.getLabel());
                holder.subtitleView.setVisibility(View.GONE);

            }

            // With book status "1" every tile is open. With any other status only position 0 is
            // open until myuser.isFinished is set, so in a five-tile grid tiles 1 to 4 show the
            // lock overlay.
            if (PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")){
                holder.lockLayout.setVisibility(View.GONE);
            }else{
                if (position > 0 && !myuser.isFinished){
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.lockLayout.setVisibility(View.GONE);
                }
            }

            // A new listener is set on each bind so a recycled row opens the item now at its
            // position, not the one it showed before. The lock rule is checked again at tap time:
            // a locked tile opens PayDemoActivity, and an open one opens KewenList4Activity with
            // the book id, lesson id and label passed as strings.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")){
                        if (position > 0 && !myuser.isFinished){
                            intent = new Intent(getContext(), PayDemoActivity.class);
                        }else{
                            intent = new Intent(getContext(), KewenList4Activity.class);
                            intent.putExtra("book_id", String.valueOf(dimension.getWidth()));
                            intent.putExtra("unit_id", String.valueOf(dimension.getHeight()));
                            intent.putExtra("unit_name", dimension.getLabel());
                        }
                    }else{
                        intent = new Intent(getContext(), KewenList4Activity.class);
                        intent.putExtra("book_id", String.valueOf(dimension.getWidth()));
                        intent.putExtra("unit_id", String.valueOf(dimension.getHeight()));
                        intent.putExtra("unit_name", dimension.getLabel());
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one row's three views. The lock layout is the overlay that the lock rule shows or
     * hides.
     */
    public static class UnitViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public LinearLayout lockLayout;

        public UnitViewHolder(TextView titleView, TextView subtitleView, LinearLayout lockLayout){
            this.titleView = titleView;
            this.subtitleView = subtitleView;
            this.lockLayout = lockLayout;
        }
    }

}
