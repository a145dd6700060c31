/*
 * Shows a grid of a book's quiz units and, when one is tapped, loads its questions and opens
 * ActivityExercise. initData reads the saved book from PrefsUtil, sets the question cap ques_num
 * and requests the unit list. exUnitsHandler turns the reply into Chapter objects and binds them
 * to the grid through GridImgAdapterSimpleBase. A tapped cell either opens PayDemoActivity when
 * locked, or stores the unit in AppState and requests its questions; exUnitsHandler2 turns that
 * reply into AppState.exercises and starts the exercise screen. myuser.downloaded picks one of two
 * request and reply formats at both steps, and cur_unitid carries the tapped unit's id from the
 * click to the row parser.
 */
package com.brineria.rjbczbdc.fragment;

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

import com.alibaba.fastjson.JSON;
import app.exercise.word.AppState;
import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import app.exercise.word.adapter.BaseListAdapter;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.exs.ActivityExercise;
import app.word.core.exercise.Chapter;
import app.word.core.exercise.ExerciseData;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_exe_unit)
public class HomeExeFragment extends BaseFragment {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    private GridImgAdapterSimpleBase gridImgAdapter;
    private Book book;
    /**
     * Replaced as a whole by exUnitsHandler on each usable reply, together with the adapter that
     * shows it.
     */
    private ArrayList<Chapter> units;

    /**
     * Nothing is requested when no book is saved or the parsed book has no id, so the grid stays
     * empty.
     */
    public void initData() {
        String strbook = PrefsUtil.getBook(MyApplication.getInstance());
        if (!strbook.equals("")) {
            book = JSON.parseObject(strbook, Book.class);
            if (null != book && null != book.getId()) {
                // ques_num caps how many questions the what 52 branch of exUnitsHandler2 gathers:
                // 20 when the grade contains the first marker and the publisher contains the
                // second, otherwise 30.
                if(book.getGrade().contains("新概念")&&book.getPublisher().contains("青少版"))
                {
                    ques_num=20;
                }else{
                    ques_num=30;
                }

                // The downloaded flag picks the endpoint. The handler has to accept both reply
                // shapes: a ready list under what 51, or raw rows under what 135.
                if(myuser.downloaded)
                {
                    ApiClient.getInstance(exUnitsHandler).getQuizUnits(PrefsUtil.getUserId(MyApplication.getInstance()), book.getId());
                }
                else{
                    // This path sends myuser.curBook as text and does not use the parsed book's
                    // id.
                    ApiClient.getInstance(exUnitsHandler).getExerUnits(String.valueOf( myuser.curBook));
                }



            }
        }
    }

    public void initView() {
        title_tv.setText("同步测验");
    }

    Handler exUnitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply can arrive after the fragment has left its activity, and returning early
            // keeps a null getActivity() from reaching the adapter.
            if (getActivity() == null) return;
            if (null != msg) {
                // The what 51 reply is cast to a ready list of Chapter and bound as received, with
                // no null or empty check.
                if (msg.what == 51) {
                    units = (ArrayList<Chapter>) msg.obj;
                    gridImgAdapter = new GridImgAdapterSimpleBase(getActivity(), units);
                    gridView.setAdapter(gridImgAdapter);
                }else if(msg.what == 135) {
                    // In each row, column 1 is read as the unit id (0 if missing) and column 2 as
                    // the title, and column 0 is not used. A row [x, 7, "Unit 1"] at position 0
                    // gives a Chapter with subtitle "7", index 0 and title "Unit 1".
                    JSONArray datas = (JSONArray) msg.obj;
                    if (datas != null) {

                        units = new ArrayList<>();
                        for (int i = 0; i < datas.length(); i++) {
                            Chapter unit = new Chapter();
                            JSONArray data = datas.optJSONArray(i);
                            int unit_id = data.optInt(1, 0);
                            String col2 = data.optString(2, "");
                            unit.setSubtitle(String.valueOf(unit_id));
                            unit.setIndex(i);
                            unit.setTitle(col2);
                            // The book ids come from myuser.curBook, not from the parsed book,
                            // because this path does not depend on it.
                            unit.setLevel(myuser.curBook);
                            units.add(unit);
                        }
                        // An empty array and a null array each end in a toast, and the grid keeps
                        // whatever adapter it had before.
                        if(units.size()>0) {
                            gridImgAdapter = new GridImgAdapterSimpleBase(getActivity(), units);
                            gridView.setAdapter(gridImgAdapter);
                        }else{
                            ToastUtil.show("数据整理中..");
                        }
                    }else{
                        ToastUtil.show("数据整理中...");
                    }
                }
                else {
                    ToastUtil.show("获取练习单元信息出错！");
                }
            }
        }

    };

    /**
     * Binds each Chapter to a unit_grid_item6 cell. A recycled cell keeps its TextViewTag in the
     * view's tag, so the three child views are looked up only when a cell is first inflated.
     */
    private class GridImgAdapterSimpleBase extends BaseListAdapter<Chapter> {

        public GridImgAdapterSimpleBase(Context context, ArrayList<Chapter> datas) {
            super(context, datas);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextViewTag textViewTag;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.unit_grid_item6, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.tv);
                TextView textView2 = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                textViewTag = new TextViewTag(textView,textView2, ll);
                convertView.setTag(textViewTag);
            } else {
                textViewTag = (TextViewTag) convertView.getTag();
            }
            convertView.setBackgroundColor(Color.parseColor("#0189b3"));
            final Chapter unit = list.get(position);
            String name = unit.getTitle();
            // A name with a space is split across two lines. For example, "Unit 3" gives "Unit"
            // over "3". A name with no second word goes whole into the first line.
            if (null != name && name.contains(" ") && name.split(" ").length > 1) {
                textViewTag.textView.setText(name.split(" ")[0]);
                // Names that start with "Starter" join the second and third words with no space.
                // "Starter Unit 1" splits into ["Starter", "Unit", "1"], so the first line is
                // "Starter" and the second is "Unit1". Words past those shown are dropped in both
                // branches.
                if (name.split(" ").length > 2 && name.split(" ")[0].equals("Starter")) {
                    textViewTag.textView2.setText(name.split(" ")[1] + name.split(" ")[2]);
                } else {
                    textViewTag.textView2.setText(name.split(" ")[1]);
                }
            } else {
                textViewTag.textView.setText(unit.getTitle());
                textViewTag.textView2.setText("");
            }

             // The first unit (position 0) is never locked. Later units are locked unless the book
             // status is "1" or myuser.isFinished is set.
             if(!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") && position>0 && !myuser.isFinished)
              {
                  textViewTag.linearLayout.setVisibility(View.VISIBLE);
              }
              else{
                  textViewTag.linearLayout.setVisibility(View.GONE);
              }

            // A new listener is set on every bind because cells are recycled. It captures this
            // position and unit, and the lock test reads PrefsUtil again at tap time, so a status
            // change after the cell was drawn still applies.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(myuser.downloaded) {
                        // This check comes before the lock test, so a locked unit with no items
                        // shows the toast instead of the payment screen.
                        if (unit.getItems() == null) {
                            ToastUtil.show("暂无数据！");
                        } else {
                            if(!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") && position>0&& !myuser.isFinished)
                            {
                                Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                                startActivity(intent);
                            }else {
                                // The tapped unit is stored in the static AppState before the
                                // request, so it is already set when exUnitsHandler2 opens the
                                // exercise screen.
                                AppState.currentUnit = unit;
                                // book is non-null here, because the grid is only filled after
                                // initData has passed its book checks.
                                ApiClient.getInstance(exUnitsHandler2).getQuizItems(PrefsUtil.getUserId(MyApplication.getInstance()), book.getId(), unit.getUnitId());
                            }
                        }
                    }else{
                        if(!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") && position>0&& !myuser.isFinished)
                        {
                            {
                                Intent intent = new Intent(getActivity(), PayDemoActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            AppState.currentUnit = unit;
                            // The rows of the what 136 reply carry no unit id. The 136 branch
                            // reads this field to fill unit_id, so it must be set before
                            // getExerList.
                            cur_unitid = unit.getUnitId();
                            ApiClient.getInstance(exUnitsHandler2).getExerList(cur_unitid);
                        }
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Builds AppState.exercises from the quiz reply and opens ActivityExercise only when at
     * least one question was gathered.
     */
    Handler exUnitsHandler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This is the same detached-fragment guard as in exUnitsHandler.
            if (getActivity() == null) return;
            if (null != msg) {
                // The first pass goes through the sections in order and takes exercises from those
                // whose type is not 0, 7 or 8, tagging each with its section's name. The cap
                // ques_num-2 sits in the inner loop condition, so once it is reached later
                // sections add nothing.
                if (msg.what == 52) {
                    ExerciseData quizListRes = (ExerciseData) msg.obj;
                    ArrayList<ExerciseData.ExerciseGroup.Exercise> exdatas = new ArrayList<>();

                    for (int i = 0; i < quizListRes.getSections().size(); i++) {
                        if (null != quizListRes.getSections().get(i) && quizListRes.getSections().get(i).getType() != 8 && quizListRes.getSections().get(i).getType() != 7 && quizListRes.getSections().get(i).getType() != 0) {
                            for (int j = 0; j < quizListRes.getSections().get(i).getExercises().size() && exdatas.size() < ques_num-2; j++) {
                                quizListRes.getSections().get(i).getExercises().get(j).setTypeName(quizListRes.getSections().get(i).getName());
                                exdatas.add(quizListRes.getSections().get(i).getExercises().get(j));
                            }
                        }
                    }
                    // The second pass comes after the cap and appends the first two exercises of
                    // each type-8 section that has at least two. With ques_num 20, the first pass
                    // can give 18 and one such section adds 2, for 20 in total. Each further
                    // type-8 section adds 2 more.
                    for (int i = 0; i < quizListRes.getSections().size(); i++) {
                        if (null != quizListRes.getSections().get(i) && quizListRes.getSections().get(i).getType() == 8) {
                            for (int j = 0; j < 2; j++) {
                                if(quizListRes.getSections().get(i).getExercises().size()>1) {
                                    quizListRes.getSections().get(i).getExercises().get(j).setTypeName(quizListRes.getSections().get(i).getName());
                                    exdatas.add(quizListRes.getSections().get(i).getExercises().get(j));
                                }
                            }
                        }
                    }

                    // When nothing is gathered, no screen opens and no message is shown.
                    if (exdatas.size() > 0) {
                        AppState.exercises = exdatas;
                        Intent intent = new Intent(getActivity(), ActivityExercise.class);
                        startActivity(intent);
                    }
                }else if(msg.what==136){
                    // Each row becomes one Exercise, and a null array does nothing.
                    JSONArray datas = (JSONArray) msg.obj;
                    if (datas != null) {
                        ArrayList<ExerciseData.ExerciseGroup.Exercise> exdatas = new ArrayList<>();
                        //    data[0]testid,data[1]type,data[2]question,data[3]items,data[4]itemsurl,data[5]answer,data[6]photourl,data[7]mediaurl,data[8]instruction,data[9]explanation,data[10]prompt
                        for (int i = 0; i < datas.length(); i++) {
                            JSONArray data = datas.optJSONArray(i);
                            int col0 = data.optInt(0, 0);
                            int col1 = data.optInt(1, 0);
                            String col2 = data.optString(2, "");
                            String col3 = data.optString(3, "");
                            String col4 = data.optString(4, "");
                            String col5 = data.optString(5, "");
                            String col6 = data.optString(6, "");
                            String col7 = data.optString(7, "");
                            String col8 = data.optString(8, "");
                            String col9 = data.optString(9, "");
                            String col10 = data.optString(10, "");
                            // Type 16 is stored as 8, so it gets type 8's name below and skips all
                            // the text conversions, none of which match 8.
                            if (col1 == 16) {
                                col1 = 8;
                            }
                            if (col1 == 4) {
                                // The red font tags become the markers @ and $, and &nbsp; becomes
                                // #. The converted column 9 is appended to the question after a
                                // "^" separator.
                                col3 = col3.replace("<font color=\"red\">", "@").replace("</font>", "$");
                                col2 += "^" + col9.replace("<font color=\"red\">", "@").replace("</font>", "$").replace("&nbsp;","#");
                            } else if(col1==5 ){
                                col3 = col3.replace("##","\r\n");
                            }else if(col1==9) {
                                col2 = col2.replace("___","____");
                            }
                            else if(col1==10) {
                                col2 = col2.replace("^"," ");
                            }
                            else if(col1==11 ||col1==13) {
                                col2 = col2.replace("___","________");
                            }

                            // Column 6 fills both source and source text, column 4 goes to remark
                            // and column 7 to audioUrl. userId takes myuser.curBook, and unitId
                            // takes cur_unitid as the click handler set it.
                            ExerciseData.ExerciseGroup.Exercise datalistBean = new ExerciseData.ExerciseGroup.Exercise();

                            datalistBean.setId(String.valueOf(col0));
                            datalistBean.setUserId(String.valueOf( myuser.curBook));
                            datalistBean.setUnitId(cur_unitid);
                            datalistBean.setSource(col6);
                            datalistBean.setType(String.valueOf(col1));
                            // The name follows the possibly remapped col1, so any code without a
                            // case, such as 7, gets the default name.
                            switch (col1) {
                                case 1:
                                    datalistBean.setTypeName("选择题");
                                    break;
                                case 2:
                                    datalistBean.setTypeName("图片选择题");
                                    break;
                                case 3:
                                    datalistBean.setTypeName("排序题");
                                    break;
                                case 4:
                                    datalistBean.setTypeName("听力选择题");
                                    break;
                                case 5:
                                    datalistBean.setTypeName("匹配题");
                                    break;
                                case 6:
                                    datalistBean.setTypeName("图片匹配题");
                                    break;
                                case 8:
                                    datalistBean.setTypeName("语音测评题");
                                    break;
                                case 9:
                                    datalistBean.setTypeName("填空题");
                                    break;
                                case 10:
                                    datalistBean.setTypeName("翻译题");
                                    break;
                                case 11:
                                    datalistBean.setTypeName("提示填空题");
                                    break;
                                case 12:
                                    datalistBean.setTypeName("改写句子题");
                                    break;
                                case 13:
                                    datalistBean.setTypeName("完成句子题");
                                    break;
                                default:
                                    datalistBean.setTypeName("其他题");
                                    break;
                            }
                            datalistBean.setAnalysis(col8);
                            datalistBean.setExplain(col10);
                            datalistBean.setQuestion(col2);
                            datalistBean.setOptions(col3);
                            datalistBean.remark = col4;
                            datalistBean.setAnswer(col5);
                            datalistBean.setSourceText(col6);
                            datalistBean.audioUrl = col7;
                            // The hint keeps column 9 unconverted, even for type 4, whose question
                            // already got a converted copy.
                            datalistBean.setHint(col9);
                            // index is the row's position as text, and every exercise starts as
                            // not done.
                            datalistBean.setIndex(String.valueOf(i));
                            datalistBean.setDone(false);
                            exdatas.add(datalistBean);
                        }
                        if (exdatas.size() > 0) {
                            AppState.exercises = exdatas;
                            Intent intent = new Intent(getActivity(), ActivityExercise.class);
                            startActivity(intent);
                        }
                    }

                }
                else{
                    // Any other what code only shows a toast.
                    ToastUtil.show("数据整理中！");
                }
            }
        }

    };

    /**
     * Holds a cell's two text lines and its lock overlay (lock_ll). It is stored as the view's tag
     * so recycled cells skip the lookups.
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

    /**
     * Set in initData before any unit list is requested, and read only by the what 52 branch.
     */
    private int ques_num;
    /**
     * Holds the id of the unit tapped last on the non-downloaded path. The what 136 branch stamps
     * it on every exercise, so a reply is tagged with whichever unit was tapped most recently.
     */
    private String cur_unitid;

}
