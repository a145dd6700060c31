/*
 * Spoken-practice tab: initData picks a request from the saved book and the shared BookState, and
 * ApiClient answers through kouyuHandler, which turns the result into WordEntry rows for
 * KouyuAdapter. Downloaded books call getVideo with a code chosen by grade, and other books call
 * getSpokenList when has_kouyu is positive. If no request is sent, a toast appears and the list is
 * hidden. A tapped row opens KouyuDetailActivity, or PayDemoActivity for locked rows.
 */
package app.word.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import com.brineria.rjbczbdc.kouyu.KouyuDetailActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.word.model.WordEntry;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

@ContentView(R.layout.fragment_kouyu_home)
public class KouyuHomeFragment extends BaseFragment {

    @ViewInject(R.id.listview)
    private ListView listview;

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    /**
     * The handler is bound to the main looper, so replies can update listview directly; a null
     * message is ignored.
     */
    public Handler kouyuHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Message 64 carries a finished ArrayList of WordEntry, which is shown as it is.
                if (msg.what == 64) {
                    ArrayList<WordEntry>list = (ArrayList<WordEntry>) msg.obj;
                    KouyuAdapter adapter = new KouyuAdapter(getContext(),list);
                    listview.setAdapter(adapter);
                } else if (msg.what == 143) {
                    // Message 143 carries a JSONArray of rows, and each row is an array holding
                    // id, Chinese meaning, phonetic, English word and sound URL at indexes 0 to 4;
                    // a missing cell falls back to 0 or "".
                    JSONArray jsonArray = (JSONArray)msg.obj;
                    if (jsonArray != null){
                        ArrayList<WordEntry> wordlist = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            WordEntry entry = new WordEntry();
                            JSONArray row = jsonArray.optJSONArray(i);
                            int _id = row.optInt(0, 0);
                            String cnMeaning = row.optString(1, "");
                            String phonogram = row.optString(2, "");
                            String english = row.optString(3, "");
                            String soundUrl = row.optString(4, "");
                            entry.setTranslation(cnMeaning);
                            entry.setPhonetic(phonogram);
                            entry.setWord(english);
                            entry.soundUrl = soundUrl;
                            wordlist.add(entry);
                        }
                        // An empty array and a null array both end in a toast without touching the
                        // adapter, so any earlier list stays on screen.
                        if (wordlist.size()>0){
                            KouyuAdapter adapter = new KouyuAdapter(getContext(),wordlist);
                            listview.setAdapter(adapter);
                        }else {
                            ToastUtil.show("数据整理中...");
                        }
                    }else {
                        ToastUtil.show("数据整理中....");
                    }
                }else {
                    ToastUtil.show("数据为空！");
                }
            }
        }
    } ;

    @Override
    public void initData() {
        // An empty saved string means no book is chosen, and the method returns without a request
        // or a message.
        String bookJson = PrefsUtil.getBook(MyApplication.getContext());
        if (!bookJson.equals("")){
            //初始化选择的书籍
            Book bookEntity = JsonUtil.parseObject(bookJson, Book.class);
            if (bookEntity != null){
                // The getVideo code comes from the grade: "初一" or "新概念英语1" sends "1", "初二" or
                // "新概念英语2" sends "3", and "初三" or "新概念英语3" sends "5". Any other grade falls
                // through to the toast below.
                if (myuser.downloaded) {
                    if (bookEntity.getGrade().equals("初一") || bookEntity.getGrade().equals("新概念英语1")){
                        ApiClient.getInstance(kouyuHandler).getVideo(PrefsUtil.getUserId(MyApplication.getContext()),"1");
                        return;
                    }
                    if (bookEntity.getGrade().equals("初二") ||bookEntity.getGrade().equals("新概念英语2")){
                        ApiClient.getInstance(kouyuHandler).getVideo(PrefsUtil.getUserId(MyApplication.getContext()),"3");
                        return;
                    }
                    if (bookEntity.getGrade().equals("初三") ||bookEntity.getGrade().equals("新概念英语3")){
                        ApiClient.getInstance(kouyuHandler).getVideo(PrefsUtil.getUserId(MyApplication.getContext()),"5");
                        return;
                    }
                } else {
                    // has_kouyu is held as a numeric string; for example "0" falls through to the
                    // toast, while "2" requests the spoken list for myuser.curBook.
                    int has_spoken = Integer.parseInt(bookEntity.has_kouyu);
                    if (has_spoken > 0) {
                        ApiClient.getInstance(kouyuHandler).getSpokenList(myuser.curBook + "");
                        return;
                    }
                }

                // This is reached only when no request was sent, because each request branch
                // returns.
                ToastUtil.showLong("没有可用的口语内容！");
                listview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initView() {
        title_tv.setText("口语课堂");
    }

    /**
     * Row views are reused through an ItemViewHolder kept as the view tag, so findViewById runs
     * only when a row is first inflated.
     */
    public class KouyuAdapter extends BaseListAdapter<WordEntry> {

        public KouyuAdapter(Context context, ArrayList<WordEntry> dataList) {
            super(context, dataList);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = super.inflater.inflate(R.layout.kouyu_list_item, parent, false);
                TextView titleText = (TextView) convertView.findViewById(R.id.tv);
                TextView subtitleText = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lockLayout = (LinearLayout)convertView.findViewById(R.id.lock_ll);
                holder = new ItemViewHolder(titleText, subtitleText,lockLayout);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            final WordEntry entry = super.list.get(position);
            holder.titleText.setText(entry.getTranslation());
            holder.subtitleText.setText(entry.getPhonetic());

            // Row 0 is always open. Other rows show the lock unless book status is "1" or
            // myuser.isFinished is set. Both branches set visibility because a recycled row keeps
            // its old state.
            if (!PrefsUtil.getBookStatus(MyApplication.getContext()).equals("1")
                    && position>0 && !myuser.isFinished){
                holder.lockLayout.setVisibility(View.VISIBLE);
            }else {
                holder.lockLayout.setVisibility(View.GONE);
            }

            // The listener is set on every bind rather than at inflation, so a recycled row
            // captures this position and entry, not the ones it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Uses the same rule as the lock icon above; for example, status "0", position
                    // 2 and not finished opens PayDemoActivity.
                    if (!PrefsUtil.getBookStatus(MyApplication.getContext()).equals("1")){
                        if (position>0 && !myuser.isFinished){
                            intent = new Intent(KouyuHomeFragment.this.getContext(), PayDemoActivity.class);
                        }else {
                            intent = new Intent(KouyuHomeFragment.this.getContext(),KouyuDetailActivity.class);
                            // The chosen entry is handed over through the static
                            // AppState.currentWord rather than the Intent, and it is set here,
                            // before startActivity.
                            AppState.currentWord = entry;
                        }
                    }else {
                        intent = new Intent(KouyuHomeFragment.this.getContext(),KouyuDetailActivity.class);
                        AppState.currentWord = entry;
                    }
                    startActivity(intent);
                }
            });
            return convertView;
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id stays tied to a row only while the list is
            // unchanged.
            return position;
        }
    }

    /**
     * Holds the three views found for one row; being static, it keeps no reference to the
     * fragment.
     */
    public static class ItemViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public LinearLayout lockLayout;
        public ItemViewHolder(TextView titleText, TextView subtitleText, LinearLayout lockLayout) {
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            this.lockLayout = lockLayout;

        }
    }
}
