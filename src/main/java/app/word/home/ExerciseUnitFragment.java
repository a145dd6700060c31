/*
 * Shows the current book's practice units as a grid and, when a unit is tapped, loads its
 * questions and opens ActivityExercise with them. initData reads the saved book from preferences
 * and asks ApiClient for units, with replies going to exUnitsHandler. That handler turns the reply
 * into Chapter objects and installs a UnitGridAdapter. Each cell's click listener either opens
 * PayDemoActivity or requests items through exUnitsHandler2, which builds an Exercise list, stores
 * it in AppState.exercises and starts the activity. The book and ques_num set in initData are read
 * later by the click listener and by exUnitsHandler2, so initData has to run before a cell is
 * tapped.
 */
package app.word.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.exs.ActivityExercise;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.core.exercise.Chapter;
import app.word.core.exercise.ExerciseData;
import app.word.core.exercise.ExerciseData.ExerciseGroup.Exercise;
import app.net.api.ApiClient;
import app.word.core.ui.ToastUtil;
import app.util.AppUtils;
import app.util.PrefsUtil;

/**
 * The xUtils ContentView annotation supplies the fragment_exe_unit layout, and ViewInject fills
 * title_tv and gridView from it.
 */
@ContentView(R.layout.fragment_exe_unit)
public class ExerciseUnitFragment extends BaseFragment {

    /**
     * A new adapter is created on every unit reply, so the grid shows only the newest list.
     */
    private UnitGridAdapter gridImgAdapter;
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    private GridView gridView;
    /**
     * Holds the list from the latest unit reply. The adapter indexes into the list it was built
     * with, and clicks read the Chapter at the tapped position.
     */
    private ArrayList<Chapter> units;
    /**
     * Set only in the non-downloaded click path, then copied onto every Exercise built in case
     * 136. It stays null until such a click.
     */
    private String cur_unitid;
    /**
     * Caps the number of non-cloze questions in case 52, which keeps at most ques_num - 2 of them.
     */
    private int ques_num;

    /**
     * Parsed in initData. The downloaded click path passes book.getId() to getQuizItems.
     */
    private Book book;

    @Override
    public void initView() {
        title_tv.setText("同步测验");
    }

    @Override
    public void initData() {

        // An empty saved book, or one that parses without an id, returns before any request is
        // made, so the grid stays empty.
        String book_str = PrefsUtil.getBook(MyApplication.getContext());
        if (book_str.equals("")) return;

        book = JsonUtil.fromJson(book_str, Book.class);
        if (book == null || book.getId() == null) {
            return;
        }

        // A grade containing "新概念" together with a publisher containing "青少版" gives 20 questions;
        // any other book gives 30.
        ques_num = (book.getGrade().contains("新概念") && book.getPublisher().contains("青少版")) ? 20 : 30;
        // myuser.downloaded picks the request. Quiz units are fetched by user id and book id;
        // exercise units are fetched by myuser.curBook as text. Both report to exUnitsHandler.
        if (myuser.downloaded) {
            ApiClient.getInstance(exUnitsHandler).getQuizUnits(PrefsUtil.getUserId(MyApplication.getContext()), book.getId());
        } else {
            ApiClient.getInstance(exUnitsHandler).getExerUnits(myuser.curBook + "");
        }

    }


    public Handler exUnitsHandler = new Handler(Looper.getMainLooper()) {
        //对接服务器
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // A reply can arrive after the fragment has left its activity. It is dropped then,
            // because the adapter needs a Context.
            if (getActivity() == null) return;
            if (msg != null) {

                switch (msg.what) {

                    // Each element of the array is itself a JSONArray of positional fields, read
                    // by index with defaults.
                    case 135:
                        JSONArray jsonArray = (JSONArray) msg.obj;
                        if (jsonArray == null) {
                            ToastUtil.show("数据整理中...");
                            return;
                        }
                        units = new ArrayList<Chapter>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Chapter u = new Chapter();
                            JSONArray jo = jsonArray.optJSONArray(i);
                            // A missing id defaults to -1. optInt always yields an int, so the
                            // Integer.valueOf below always parses, and -1 later shows the cell as
                            // locked.
                            String id = jo.optInt(0, -1) + "";
                            String type = jo.optInt(1, 0) + "";
                            String name = jo.optString(2, "");
                            String desc = jo.optString(3, "");
                            String total_count = jo.optString(4, "");
                            int is_purchased = jo.optInt(5, 0);
                            String speed_percent = jo.optString(6, "0.0%");
                            String accuracy_percent = jo.optString(7, "0.0%");
                            String progress_percent = jo.optString(8, "0.0%");
                            int progress = jo.optInt(9, 0);
                            // Chapter fields are reused. Subtitle holds the type code and is later
                            // sent as the unit key in item requests, position holds the progress
                            // and drives the type label, and score holds the id and decides the
                            // lock.
                            u.setSubtitle(type);
                            u.setIndex(i);
                            u.setTitle(name);
                            u.setLevel(myuser.curBook);
                            u.setPosition(progress);
                            u.setScore(Integer.valueOf(id));
                            units.add(u);
                        }

                        // With an empty array only a toast appears, and the grid keeps its
                        // previous adapter.
                        if(units.size()<=0) {
                            ToastUtil.show("数据整理中..");
                            return;
                        }

                        gridImgAdapter = new UnitGridAdapter(getActivity(),units);
                        //调用GridView的setAdapter()方法为GridView添加数据
                        gridView.setAdapter(gridImgAdapter);

                        break;

                    case 51:


                        // Case 51 delivers an already built Chapter list, which is shown as is.
                        units = (ArrayList<Chapter>) msg.obj;
                        //调用GridView的setAdapter()方法为GridView添加数据
                        gridImgAdapter = new UnitGridAdapter(getActivity(), units);
                        gridView.setAdapter(gridImgAdapter);
                        break;

                    // Any other what code is reported as a failure to load the units.
                    default:
                        ToastUtil.show("获取练习单元信息出错！");
                        break;
                }
            }
        }
    };

    /**
     * Receives the question items for one unit. Unlike exUnitsHandler, it checks getActivity only
     * just before starting the activity.
     */
    public Handler exUnitsHandler2 = new Handler(Looper.getMainLooper()) {
        //对接服务器
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {

                switch (msg.what) {

                    // Case 136 delivers raw rows, one positional JSONArray per question.
                    case 136:


                        JSONArray jsonArray = (JSONArray) msg.obj;

                        if (jsonArray == null) return;

                        ArrayList<Exercise> exercises = new ArrayList<Exercise>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONArray jo = jsonArray.optJSONArray(j);
                            String id = jo.optInt(0, 0) + "";
                            int etype = jo.optInt(1, 0);//8-完型
                            String etype_name = etype + "";
                            String content = jo.optString(2, "");
                            String hint = jo.optString(3, "");
                            String note = jo.optString(4, "");
                            String keyword = jo.optString(5, "");
                            String answer = jo.optString(5, "");
                            String extra = jo.optString(7, "");
                            String parsing = jo.optString(8, "");
                            String audio = jo.optString(9, "");
                            String translation = jo.optString(10, "");


                            // Type 16 is handled exactly as cloze type 8, both in the text
                            // rewriting and in the displayed name.
                            if (etype == 16) etype = 8;

                            if (etype == 4) {
                                // Listening items: red font tags become '@' and '$' in the hint.
                                // The audio text gets the same markers plus '#' for &nbsp;, and is
                                // appended to the content after a '^' separator.
                                hint = hint.replace("<font color=\"red\">", "@").replace("</font>", "$");
                                content += "^" + audio.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;", "#");
                            } else if (etype == 5) {
                                // For matching items, each "##" in the options becomes a CRLF line
                                // break.
                                hint = hint.replace("##", "\r\n");
                            } else if (etype == 9) {
                                // Blanks are widened from three underscores to four here, and to
                                // eight for types 11 and 13 below.
                                content = content.replace("___", "____");
                            } else if (etype == 10) {
                                // Replacing '^' keeps translation text free of the separator that
                                // type 4 content uses.
                                content = content.replace("^", " ");
                            } else if (etype == 11 || etype == 13) {
                                content = content.replace("___", "________");
                                // Only the part before the first slash is kept, so "go/went"
                                // becomes "go".
                                if (keyword.contains("/"))
                                    keyword = keyword.split("/")[0];
                            }

                            Exercise e = new Exercise();
                            e.setId(id);
                            // The user id field receives myuser.curBook as text.
                            e.setUserId(myuser.curBook + "");
                            e.setUnitId(cur_unitid);
                            e.setAnswer(answer);
                            // The stored code is the code after the 16 to 8 mapping, so both names
                            // and type codes see such items as cloze.
                            e.setTypeCode(etype + "");

                            // Codes 7 and 14 and above, along with 0 and negative codes, fall
                            // through to "其他题".
                            switch (etype) {
                                case 1:
                                    etype_name = "选择题";
                                    break;
                                case 2:
                                    etype_name = "图片选择题";
                                    break;
                                case 3:
                                    etype_name = "排序题";
                                    break;
                                case 4:
                                    etype_name = "听力选择题";
                                    break;
                                case 5:
                                    etype_name = "匹配题";
                                    break;
                                case 6:
                                    etype_name = "图片匹配题";
                                    break;
                                case 8:
                                    etype_name = "完形填空";
                                    break;
                                case 9:
                                    etype_name = "填空题";
                                    break;
                                case 10:
                                    etype_name = "翻译题";
                                    break;
                                case 11:
                                    etype_name = "提示填空题";
                                    break;
                                case 12:
                                    etype_name = "改写句子题";
                                    break;
                                case 13:
                                    etype_name = "完成句子题";
                                    break;
                                default:
                                    etype_name = "其他题";
                                    break;
                            }
                            e.setTypeName(etype_name);
                            e.setAnalysis(parsing);
                            e.setTranslation(translation);
                            e.setContent(content);
                            e.setOptions(hint);
                            e.note = note;
                            e.setKeyword(keyword);
                            e.setCorrectAnswer(answer);
                            e.audioUrl = extra;
                            e.setAudio(audio);
                            e.setSource(jo.optString(6, ""));
                            // The order is the row index as text, so questions keep the server's
                            // sequence.
                            e.setOrder(j + "");
                            e.setCompleted(false);
                            exercises.add(e);

                        }
                        // An empty result opens nothing and shows no message.
                        if (exercises.size() <= 0) return;
                        // The question list reaches ActivityExercise through AppState, so it must
                        // be assigned before the activity starts. A tab closed in the meantime
                        // opens nothing.
                        AppState.exercises = exercises;
                        if (getActivity() == null) return;
                        Intent intent = new Intent(getActivity(), ActivityExercise.class);
                        startActivity(intent);

                        break;

                    // Case 52 delivers parsed ExerciseData. The first pass skips null groups and
                    // groups of type 0, 7 and 8.
                    case 52:

                        ExerciseData examData = (ExerciseData) msg.obj;
                        ArrayList<Exercise> exercise_list = new ArrayList<>();

                        for (int j = 0; j < examData.getGroups().size(); j++) {

                            if (examData.getGroups().get(j) == null
                                    || examData.getGroups().get(j).getType() == 8
                                    || examData.getGroups().get(j).getType() == 7
                                    || examData.getGroups().get(j).getType() == 0)
                                continue;

                            for (int k = 0; k < examData.getGroups().get(j).getExercises().size(); k++) {
                                // Once the list holds ques_num - 2 items, every later group breaks
                                // on its first item. With ques_num 30, at most 28 non-cloze
                                // questions are collected.
                                if (exercise_list.size() >= ques_num - 2) break;
                                // The group's type name is written onto the exercise objects
                                // themselves, so the objects in examData change too.
                                examData.getGroups().get(j).getExercises().get(k).setTypeName(examData.getGroups().get(j).getTypeName());
                                exercise_list.add(examData.getGroups().get(j).getExercises().get(k));
                            }

                        }

                        //完形填空题
                        for (int j = 0; j < examData.getGroups().size(); j++) {
                            // The second pass appends cloze groups after all other questions,
                            // without the ques_num cap.
                            if (examData.getGroups().get(j) == null
                                    || examData.getGroups().get(j).getType() != 8) continue;

                            // Each cloze group with at least two exercises adds its first two;
                            // groups with zero or one add nothing. For example, 28 regular items
                            // plus one cloze group gives 30.
                            for (int i = 0; i < 2; i++) {
                                if (examData.getGroups().get(j).getExercises().size() <= 1) continue;
                                examData.getGroups().get(j).getExercises().get(i).setTypeName(examData.getGroups().get(j).getTypeName());
                                exercise_list.add(examData.getGroups().get(j).getExercises().get(i));
                            }
                        }

                        // The same handoff as case 136: AppState.exercises is set first, and the
                        // activity opens only while the fragment is attached.
                        if (exercise_list.size() <= 0) return;
                        AppState.exercises = exercise_list;
                        if (getActivity() == null) return;
                        Intent intent21 = new Intent(getActivity(), ActivityExercise.class);
                        startActivity(intent21);

                        break;
                    // Any other what code only shows a toast and opens nothing.
                    default:
                        ToastUtil.show("数据整理中！");
                        break;
                }
            }
        }
    };

    //单元格子项布局
    public static class UnitViewHolder {

        /**
         * The views of one grid cell, kept in the cell's tag so that recycled cells skip the
         * findViewById lookups.
         */
        public TextView title;
        public TextView subtitle;
        public LinearLayout lockLayout;
        public TextView typeLabel;

        public UnitViewHolder(TextView tv, TextView tv2, LinearLayout ll, TextView tv_label) {
            title = tv;
            subtitle = tv2;
            lockLayout = ll;
            typeLabel = tv_label;
        }
    }

    //单元格子项适配器
    public class UnitGridAdapter extends BaseListAdapter<Chapter> {

        public UnitGridAdapter(Context context, ArrayList<Chapter> commList) {
            super(context, commList);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so ids change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            UnitViewHolder holder = null;
            // A recycled cell reuses the holder stored in its tag. Every field is therefore set on
            // each bind, so no stale text or visibility carries over.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item6, parent, false);
                TextView tv = (TextView) convertView.findViewById(R.id.tv);
                TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                TextView tv_label = (TextView) convertView.findViewById(R.id.tv_unittype);
                holder = new UnitViewHolder(tv, tv2, ll, tv_label);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }

            convertView.setBackgroundColor(Color.parseColor("#0189b3"));
            final Chapter u = list.get(position);
            // One part shows as the title only. Two or three parts show the first two as title and
            // subtitle. Any other count shows the whole title with an empty subtitle.
            ArrayList<String> sub_titles = AppUtils.splitAtNumeral(u.getTitle());

            if (sub_titles.size() == 1) {
                holder.title.setText(sub_titles.get(0));
                holder.subtitle.setText("");
            } else {
                if (sub_titles.size() == 2 || sub_titles.size() == 3) {
                    holder.title.setText(sub_titles.get(0));
                    holder.subtitle.setText(sub_titles.get(1));
                } else {
                    holder.title.setText(u.getTitle());
                    holder.subtitle.setText("");
                }
            }


            // A positive progress value, which case 135 stored in position, shows the "小学基础词"
            // label.
            if (u.getPosition() > 0) {
                holder.typeLabel.setText("小学基础词");
                holder.typeLabel.setVisibility(View.VISIBLE);
            } else {
                holder.typeLabel.setText("");
                holder.typeLabel.setVisibility(View.GONE);
            }

            // The lock overlay shows for any unit whose score, the id from case 135, is zero or
            // negative.
            if (u.getScore() <= 0) {
                holder.lockLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lockLayout.setVisibility(View.GONE);
            }

            //点击事件
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Downloaded books need per-unit items, use the stored purchase status and
                    // request quiz items by user id, book id and the unit's type code. The other
                    // path gates only on the score.
                    if (myuser.downloaded) {
                        if (u.getItems() == null) {
                            ToastUtil.show("暂无数据！");
                            return;
                        }

                        //是否已经购买
                        if (PrefsUtil.getBookStatus(MyApplication.getContext()).equals("1") || position <= 0 || myuser.isFinished) {
                            AppState.currentUnit = u;
                            // AppState.currentUnit is assigned before the request, so it already
                            // names this unit when exUnitsHandler2 starts the exercise activity.
                            ApiClient.getInstance(exUnitsHandler2).getQuizItems(PrefsUtil.getUserId(MyApplication.getContext()), book.getId(), u.getSubtitle());
                        } else {
                            Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        if (u.getScore() > 0) {
                            AppState.currentUnit = u;
                            // cur_unitid is recorded here so that case 136 can stamp it on each
                            // Exercise it builds from this reply.
                            cur_unitid = u.getSubtitle();
                            ApiClient.getInstance(exUnitsHandler2).getExerList(cur_unitid);
                        } else {
                            Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
