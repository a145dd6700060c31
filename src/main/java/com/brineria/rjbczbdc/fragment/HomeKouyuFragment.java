/*
 * Lists spoken-English items for the saved book and, on a tap, opens either a detail screen or the
 * payment screen. initData reads the book JSON from preferences. Depending on myuser.downloaded,
 * it requests either a video list chosen by grade or a spoken list for myuser.curBook, and if
 * neither applies it hides the list with a toast. Both requests reply on kouyuHandler, which runs
 * on the main looper and builds a ListViewAdapter from ready WordEntry objects or from raw JSON
 * rows. Rows reuse a TextViewTag holder and lock by the same rule as the unit grid.
 */
package com.brineria.rjbczbdc.fragment;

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

import com.alibaba.fastjson.JSON;
import app.exercise.word.AppState;
import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import app.exercise.word.adapter.BaseListAdapter;
import com.brineria.rjbczbdc.alipay.PayDemoActivity;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.book.Book;
import app.net.api.ApiClient;
import com.brineria.rjbczbdc.kouyu.KouyuDetailActivity;
import app.word.model.WordEntry;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;

@org.xutils.view.annotation.ContentView(R.layout.fragment_kouyu_home)
public class HomeKouyuFragment extends BaseFragment {
    @org.xutils.view.annotation.ViewInject(R.id.listview)
    private ListView listview;
    @org.xutils.view.annotation.ViewInject(R.id.title_tv)
    TextView title_tv;

    @Override
    public void initData() {
        // An empty saved book skips every request, and the list is left with no adapter.
        String book = PrefsUtil.getBook(MyApplication.getInstance());
        if (!book.equals("")) {
            // A null parse result is skipped as well, with no toast.
            Book book1 = JSON.parseObject(book,Book.class);
            if(book1!=null) {
                // myuser.downloaded takes the video list. The grade must match one of these strings
                // exactly. It maps to "1", "3" or "5" (first, second or third year, or the
                // matching series volume). Any other grade hides the list.
                if (myuser.downloaded) {
                    if (book1.getGrade().equals("初一") ||
                            book1.getGrade().equals("新概念英语1")) {
                        ApiClient.getInstance(kouyuHandler).getVideo(
                                PrefsUtil.getUserId(MyApplication.getInstance()),
                                "1");
                    } else if (book1.getGrade().equals("初二") ||
                            book1.getGrade().equals("新概念英语2")) {
                        ApiClient.getInstance(kouyuHandler).getVideo(
                                PrefsUtil.getUserId(MyApplication.getInstance()),
                                "3");
                    } else if (book1.getGrade().equals("初三") ||
                            book1.getGrade().equals("新概念英语3")) {
                        ApiClient.getInstance(kouyuHandler).getVideo(
                                PrefsUtil.getUserId(MyApplication.getInstance()),
                                "5");
                    } else {
                        ToastUtil.showLong("没有可用的口语内容！");
                        listview.setVisibility(View.GONE);
                    }
                } else {
                    // has_kouyu is a string parsed as a decimal integer. For example, "2" requests
                    // the spoken list and "0" hides the list. A non-numeric value makes
                    // Integer.parseInt throw NumberFormatException.
                    if (Integer.parseInt(book1.has_kouyu)>0) {
                        // The book id is sent as a decimal string built from myuser.curBook.
                        ApiClient.getInstance(kouyuHandler).getSpokenList(
                                ""+myuser.curBook);
                    } else {
                        ToastUtil.showLong("没有可用的口语内容！");
                        listview.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public void initView() {
        title_tv.setText("口语课堂");
    }
    /**
     * ListViewAdapter 自定义的ListView Adapter
     */
    private class ListViewAdapter extends BaseListAdapter<WordEntry> {
        public ListViewAdapter(Context context,
                               ArrayList<WordEntry> myuserGroups) {
            super(context, myuserGroups);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HomeKouyuFragment.TextViewTag mTextViewTag;
            View mView;
            if (convertView == null) {
                // Inflating against parent with attachToRoot false gives the row the list's layout
                // params without adding it to the list, since the ListView adds it.
                mView = inflater.inflate(R.layout.kouyu_list_item, parent, false);
                TextView textView = (TextView) mView
                        .findViewById(R.id.tv);
                TextView textView2 = (TextView) mView
                        .findViewById(R.id.tv2);
                LinearLayout linearLayout = (LinearLayout) mView
                        .findViewById(R.id.lock_ll);
                mTextViewTag = new HomeKouyuFragment.TextViewTag(textView, textView2
                ,linearLayout);
                mView.setTag(mTextViewTag);
            } else {
                mView = convertView;
                mTextViewTag = (HomeKouyuFragment.TextViewTag) mView.getTag();
            }
            // Held in a final local so the click listener can reach the entry bound at this
            // position.
            final WordEntry kouyuObj = list.get(position);
            // The first label shows the translation and the second the phonetic. For raw rows
            // these are columns 1 and 2 set in kouyuHandler.
            mTextViewTag.textView.setText(kouyuObj.getTranslation());
            mTextViewTag.textView2.setText(kouyuObj.getPhonetic());
            // The lock overlay is hidden for the first row, when book status is "1", or when
            // isFinished is set. It must match the click test, or an unlocked-looking row will
            // open payment.
            if (PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1") ||
                    position<1 || myuser.isFinished) {
                mTextViewTag.linearLayout.setVisibility(View.GONE);
            } else {
                mTextViewTag.linearLayout.setVisibility(View.VISIBLE);
            }
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")
                            || position<1 || myuser.isFinished) {
                        Intent intent = new Intent(getContext(), KouyuDetailActivity.class);
                        // The item is passed through the static AppState field rather than an
                        // Intent extra, so it must be set before startActivity.
                        AppState.currentWord = kouyuObj;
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
     * Being static, unlike the grid's inner holder, it keeps no reference to the fragment. It
     * caches one row's labels and lock overlay.
     */
    public static class TextViewTag {
        protected TextView textView, textView2;
        protected LinearLayout linearLayout;
        public TextViewTag(TextView textView, TextView textView2,LinearLayout linearLayout) {
            super();
            this.textView = textView;
            this.textView2 = textView2;
            this.linearLayout = linearLayout;
        }
    }

    /**
     * Bound to the main looper, so list and toast updates run on the UI thread whichever thread
     * posts the reply.
     */
    Handler kouyuHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Code 64 carries ready WordEntry objects. Code 0x8f carries raw rows, and every
                // other code counts as empty data.
                if(msg.what == 64) {
                    // A list under code 64 is shown as is, even when empty, with no toast.
                    ArrayList<WordEntry> arrayList = (ArrayList<WordEntry>) msg.obj;
                    HomeKouyuFragment.ListViewAdapter adapter = new HomeKouyuFragment.ListViewAdapter(getContext(), arrayList);
                    listview.setAdapter(adapter);
                } else if(msg.what == 0x8f) {
                    // Each element is read as an inner array, taken by index: an id, two titles,
                    // an mp4 name and its URL.
                    JSONArray jsonArray = (JSONArray) msg.obj;
                    if (jsonArray != null) {
                        ArrayList<WordEntry> arrayList = new ArrayList<WordEntry>();
                        // Columns are read with defaults of 0 or an empty string, so a short row
                        // gives blank fields rather than failing.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            WordEntry kouyuObj = new WordEntry();
                            JSONArray jsonArray1 = jsonArray.optJSONArray(i);
                            int id = jsonArray1.optInt(0, 0);
                            String title_en = jsonArray1.optString(1, "");
                            String title_cn = jsonArray1.optString(2, "");
                            String mp4 = jsonArray1.optString(3, "");
                            String mp4url = jsonArray1.optString(4, "");
                            kouyuObj.setTranslation(title_en);
                            kouyuObj.setPhonetic(title_cn);
                            // Column 3 is stored as the entry's word, and column 4 as its
                            // soundUrl.
                            kouyuObj.setWord(mp4);
                            kouyuObj.soundUrl = mp4url;
                            arrayList.add(kouyuObj);
                        }
                        // With zero rows the list keeps whatever adapter it already had and only a
                        // toast appears. The same happens for a null array.
                        if (arrayList.size() > 0) {
                            HomeKouyuFragment.ListViewAdapter adapter =
                                    new HomeKouyuFragment.ListViewAdapter(getContext(),
                                    arrayList);
                            listview.setAdapter(adapter);
                        } else {
                            ToastUtil.show("数据整理中...");

                        }
                    } else {
                        ToastUtil.show("数据整理中....");
                    }
                } else{
                    // Any other code only shows a toast and leaves the list's contents unchanged.
                    ToastUtil.show("数据为空！");
                }
            }
        }
    };
}
