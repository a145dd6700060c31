/*
 * Shows a paged list of the user's saved words and lets rows be opened or removed. Pages of 20 are
 * requested through ApiClient. Which request is made depends on myuser.downloaded: the user word
 * list path replies with a UserWordList under code 45, and the word book path replies with a
 * positional JSONArray under code 146. Both replies reach wordsHandler on the main looper and
 * append to wordArrayList. page, clicked, now_total and wordArrayList are shared by the handlers,
 * the listeners and the adapter, and onHiddenChanged(false) resets them and loads page 1 again. A
 * tapped select icon removes its row locally before sending a request, and removefavHandler
 * reloads the list if that request fails.
 */
package app.word.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;
import com.brineria.rjbczbdc.view.ListViewForScrollView;
import com.brineria.rjbczbdc.word.WordActivity3;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.common.json.JsonUtil;
import app.exercise.word.AppState;
import app.exercise.word.adapter.BaseListAdapter;
import app.exercise.word.ui.ApiResult;
import app.exercise.word.ui.Word;
import app.core.base.model.UserWordList;
import app.net.api.ApiClient;
import app.util.PrefsUtil;
import app.word.core.ui.ToastUtil;

@ContentView(value=R.layout.fragment_scj_home)
public class WordBookFragment
extends BaseFragment {
    @ViewInject(value=R.id.lf_ll)
    public LinearLayout lf_ll;
    /**
     * Created only when a reply for page 1 brings rows. Later pages, removals and the select
     * toggle call notifyDataSetChanged on it, so those paths need a page-1 reply to have arrived
     * first.
     */
    private WordListAdapter listViewAdapter;
    @ViewInject(value=R.id.listview)
    public ListViewForScrollView listview;
    @ViewInject(value=R.id.more_tv)
    public TextView more_tv;
    @ViewInject(value=R.id.right_tv)
    public TextView right_tv;
    @ViewInject(value=R.id.tish_tv)
    public TextView tish_tv;
    @ViewInject(value=R.id.title_tv)
    public TextView title_tv;
    /**
     * Toggled by a tap on lf_ll and read by the adapter for every row to show or hide its select
     * layout. A reload resets it to false.
     */
    private Boolean if_show_select = false;
    /**
     * Holds every page loaded so far. The adapter is built over this same list, so a row removed
     * in the adapter is gone from here too. onHiddenChanged swaps in a new list, and the adapter
     * is rebuilt when the next page-1 reply arrives.
     */
    public ArrayList<Word> wordArrayList;
    /**
     * The 1-based page most recently requested. more_tv raises it before it sends a request, so
     * both reply paths check each reply against the page now expected.
     */
    private int page = 1;
    /**
     * The page count from the last UserWordList reply. Only the code-45 path sets it and reads it.
     */
    private int count = 1;
    /**
     * Blocks a second more_tv request while one is pending. The handler clears it when a reply is
     * processed.
     */
    private boolean clicked = false;
    /**
     * The server's total count. It is compared with the list size to decide whether more_tv is
     * shown, and it drops by one for each confirmed removal.
     */
    private int now_total = 0;
    /**
     * Replies are handled on the main looper, so the view updates below run on the UI thread. A
     * reply that arrives after the fragment has left its activity is dropped.
     */
    public Handler wordsHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (getActivity() == null) return;
            if (message != null) {
                int what = message.what;
                // Code 45 carries a UserWordList whose pages and total are strings read with
                // Integer.parseInt, so a non-numeric value throws here.
                if (what == 45) {
                    UserWordList wordPageResult = (UserWordList)message.obj;
                    if (wordPageResult != null && wordPageResult.getList() != null && wordPageResult.getList().size() > 0) {
                        WordBookFragment.this.count = Integer.parseInt(wordPageResult.getPages());
                        // Any page up to the page count is taken. The size check keeps a page that
                        // arrives twice from being appended twice. On page 2 with 7 rows, rows are
                        // added only while the list holds fewer than (2 - 1) * 20 + 7 = 27 items.
                        // The 20 must match the page size sent in the requests.
                        if (WordBookFragment.this.page <= WordBookFragment.this.count && WordBookFragment.this.wordArrayList.size() < (WordBookFragment.this.page - 1) * 20 + wordPageResult.getList().size()) {
                            // Each accepted row is marked enabled and favorite. Its status has '#'
                            // removed and "<br>" turned into two spaces. A non-empty cover URL is
                            // copied into sourceId in brackets, so "abc" becomes "[abc]".
                            ArrayList<Word> pageList = (ArrayList<Word>)wordPageResult.getList();
                            for (int i = 0; i < pageList.size(); ++i) {
                                pageList.get(i).setEnabled(true);
                                pageList.get(i).setFavorite(true);
                                pageList.get(i).setStatus(pageList.get(i).getStatus().replaceAll("#", "").replaceAll("<br>", "  "));
                                if (pageList.get(i).getCoverUrl() == null || pageList.get(i).getCoverUrl().equals("")) continue;
                                pageList.get(i).setSourceId("[" + pageList.get(i).getCoverUrl() + "]");
                            }
                            WordBookFragment.this.wordArrayList.addAll(pageList);
                            // The counter reads "loaded/total". For example, 27 of 45 leaves
                            // more_tv visible, and 45 of 45 hides it.
                            WordBookFragment.this.now_total = Integer.parseInt(wordPageResult.getTotal());
                            WordBookFragment.this.right_tv.setText(String.format(Locale.getDefault(), "%d/%d", WordBookFragment.this.wordArrayList.size(), WordBookFragment.this.now_total));
                            if (WordBookFragment.this.wordArrayList.size() < WordBookFragment.this.now_total) {
                                WordBookFragment.this.more_tv.setVisibility(View.VISIBLE);
                            } else {
                                WordBookFragment.this.more_tv.setVisibility(View.GONE);
                            }
                            // On page 1 a new adapter is built, because a reload has replaced
                            // wordArrayList. Later pages only notify the adapter that already
                            // holds this list.
                            if (WordBookFragment.this.wordArrayList.size() > 0 && WordBookFragment.this.page == 1) {
                                WordBookFragment.this.listViewAdapter = new WordListAdapter(WordBookFragment.this.getContext(), WordBookFragment.this.wordArrayList);
                                WordBookFragment.this.listview.setAdapter(WordBookFragment.this.listViewAdapter);
                                WordBookFragment.this.tish_tv.setVisibility(View.GONE);
                                WordBookFragment.this.listview.setVisibility(View.VISIBLE);
                            } else if (WordBookFragment.this.wordArrayList.size() > 0 && WordBookFragment.this.page >= 1) {
                                WordBookFragment.this.listViewAdapter.notifyDataSetChanged();
                            } else {
                                WordBookFragment.this.tish_tv.setVisibility(View.VISIBLE);
                                WordBookFragment.this.listview.setVisibility(View.GONE);
                                WordBookFragment.this.right_tv.setText("0/0");
                            }
                            // In this path the flag is cleared only when a page was accepted. A
                            // page that is rejected by the check above leaves it set.
                            WordBookFragment.this.clicked = false;
                        }
                    } else {
                        // An empty or missing list shows the hint view instead of the list,
                        // whichever page was asked for.
                        WordBookFragment.this.tish_tv.setVisibility(View.VISIBLE);
                        WordBookFragment.this.listview.setVisibility(View.GONE);
                        WordBookFragment.this.right_tv.setText("0/0");
                    }
                } else if (what == 146) {
                    JSONArray payload = (JSONArray)message.obj;
                    if (payload != null) {
                        // Payload: [page, pageSize, total, rowCount, rows]
                        int resultPage = payload.optInt(0, 0);
                        // Missing entries fall back to page 0, page size 20, total 0 and row count
                        // 0. With a total or row count of 0 nothing is appended.
                        int pageSize = payload.optInt(1, 20);
                        int total = payload.optInt(2, 0);
                        int rowCount = payload.optInt(3, 0);
                        JSONArray rows = payload.optJSONArray(4);
                        // Only a reply for the page now expected is taken, and the same duplicate
                        // check is made with the reply's own page size. For page 3, size 20 and 5
                        // rows, rows are added while fewer than 45 items are held. The loop then
                        // runs over every entry in rows, not over rowCount.
                        if (total > 0 && rowCount > 0 && WordBookFragment.this.page == resultPage && WordBookFragment.this.wordArrayList.size() < (WordBookFragment.this.page - 1) * pageSize + rowCount) {
                            for (int i = 0; i < rows.length(); ++i) {
                                Word book2 = new Word();
                                // Each row is a positional array. Missing cells become "" or 0.
                                // Cells 13, 14, 17 and 32 are read but not used.
                                JSONArray row = rows.optJSONArray(i);
                                int publisher = row.optInt(0, 0);
                                int location = row.optInt(1, 0);
                                String rank = row.optString(2, "");
                                String status = row.optString(3, "");
                                String sourceId = row.optString(4, "");
                                String title = row.optString(5, "");
                                String series = row.optString(6, "");
                                String descriptionText = row.optString(7, "");
                                String locationText = row.optString(8, "");
                                String coverImage = row.optString(9, "");
                                String readCount = row.optString(10, "");
                                String author = row.optString(11, "");
                                String format = row.optString(12, "");
                                row.optString(13, "");
                                row.optString(14, "");
                                String label = row.optString(15, "");
                                String category = row.optString(16, "");
                                row.optString(17, "");
                                String isbn = row.optString(18, "");
                                String link = row.optString(19, "");
                                String description = row.optString(20, "");
                                String editionNote = row.optString(21, "");
                                String price = row.optString(22, "");
                                String edition = row.optString(23, "");
                                String size = row.optString(24, "");
                                String coverText = row.optString(25, "");
                                String attachmentList = row.optString(26, "");
                                String level = row.optString(27, "");
                                String note = row.optString(28, "");
                                String unit = row.optString(29, "");
                                int itemHeight = row.optInt(30, 0);
                                int itemWidth = row.optInt(31, 0);
                                row.optString(32, "");
                                int height = row.optInt(33, 0);
                                int version = row.optInt(34, 0);
                                // Some values go to a setter and others to a public field of a
                                // similar name, from different cells. setLocation takes cell 1 and
                                // the location field takes cell 8. setHeight takes cell 33 and the
                                // height field takes cell 30. setEdition takes cell 23 and the
                                // edition field takes cell 21. setCover takes cell 9 and the cover
                                // field takes cell 25.
                                book2.setPublisher(String.valueOf(publisher));
                                book2.setHeight(String.valueOf(height));
                                book2.setVersion(String.valueOf(version));
                                book2.setLocation(String.valueOf(location));
                                book2.setRank(rank);
                                book2.setSourceId(sourceId);
                                book2.setTitle(title);
                                book2.series = series;
                                book2.setDescriptionText(descriptionText);
                                book2.location = locationText;
                                book2.setCover(coverImage);
                                book2.readCount = readCount;
                                book2.setAuthor(author);
                                book2.format = format;
                                book2.setLabel(label);
                                book2.setCategory(category);
                                book2.setIsbn(isbn);
                                book2.setNote(note);
                                book2.setPrice(price);
                                book2.setLevel(level);
                                book2.height = itemHeight;
                                book2.width = itemWidth;
                                book2.setUnit(unit);
                                book2.attachmentList = attachmentList;
                                book2.setCopyright("1");
                                // The order of steps matters. '|' and "<br>" are stripped first,
                                // backslashes go only when the text contains "repeat", then
                                // original CRLFs become "<br>" and "##" becomes CRLF. For example,
                                // "a##b\r\nc" ends as "a\r\nb<br>c".
                                String cleanedEdition = edition.replace("|", "").replace("<br>", "");
                                if (cleanedEdition.contains("repeat")) {
                                    cleanedEdition = cleanedEdition.replace("\\", "");
                                }
                                book2.setEdition(cleanedEdition.replace("\r\n", "<br>").replace("##", "\r\n"));
                                book2.setSize(size.replace("##", "\r\n"));
                                book2.cover = coverText.replace("##", "\r\n");
                                // The link is cleaned the same way as the edition, without the
                                // backslash step.
                                book2.setLink(link.replace("|", "").replace("<br>", "").replace("\r\n", "<br>").replace("##", "\r\n"));
                                book2.setDescription(description.replace("##", "\r\n"));
                                book2.edition = editionNote.replace("##", "\r\n");
                                book2.setStatus(status.replace("|", "\r\n"));
                                WordBookFragment.this.wordArrayList.add(book2);
                            }
                        }
                        // The total is stored and the title refreshed even when the rows were
                        // rejected. This path writes its count into title_tv, while the code-45
                        // path writes into right_tv.
                        WordBookFragment.this.now_total = total;
                        WordBookFragment.this.title_tv.setText(String.format(Locale.getDefault(), "\u5355\u8bcd\u672c %d/%d", WordBookFragment.this.wordArrayList.size(), WordBookFragment.this.now_total));
                        if (WordBookFragment.this.wordArrayList.size() < WordBookFragment.this.now_total) {
                            WordBookFragment.this.more_tv.setVisibility(View.VISIBLE);
                        } else {
                            WordBookFragment.this.more_tv.setVisibility(View.GONE);
                        }
                        if (WordBookFragment.this.wordArrayList.size() > 0 && WordBookFragment.this.page == 1) {
                            WordBookFragment.this.listViewAdapter = new WordListAdapter(WordBookFragment.this.getActivity(), WordBookFragment.this.wordArrayList);
                            WordBookFragment.this.listview.setAdapter(WordBookFragment.this.listViewAdapter);
                            WordBookFragment.this.tish_tv.setVisibility(View.GONE);
                            WordBookFragment.this.listview.setVisibility(View.VISIBLE);
                        } else if (WordBookFragment.this.wordArrayList.size() > 0 && WordBookFragment.this.page >= 1) {
                            WordBookFragment.this.listViewAdapter.notifyDataSetChanged();
                        } else {
                            WordBookFragment.this.tish_tv.setVisibility(View.VISIBLE);
                            WordBookFragment.this.listview.setVisibility(View.GONE);
                            WordBookFragment.this.title_tv.setText("\u5355\u8bcd\u672c 0/0");
                        }
                        // Unlike the code-45 path, the flag is cleared for any non-null payload,
                        // whether or not its rows were taken.
                        WordBookFragment.this.clicked = false;
                    }
                } else {
                    // Any other code shows a toast and resets the title count. A code-146 reply
                    // with a null payload changes nothing.
                    ToastUtil.show("\u672a\u83b7\u53d6\u5230\u5355\u8bcd\uff01");
                    WordBookFragment.this.title_tv.setText("\u5355\u8bcd\u672c 0/0");
                }
            }
        }

    };
    /**
     * Gets the reply to a removal sent from the select icon. By then the row is already gone from
     * wordArrayList.
     */
    public Handler removefavHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message != null) {
                int what = message.what;
                // Code 44 carries an ApiResult from the logged-in removal. Code 142 comes from the
                // guest path and carries nothing that is checked. A failed removal of either path
                // (-44, -142) loads the list again, so the row removed locally comes back.
                if (what != 44) {
                    if (what != 142) {
                        if (what == -44 || what == -142) {
                            ToastUtil.show("\u53d6\u6d88\u6536\u85cf\u5f02\u5e38\uff01");
                            WordBookFragment.this.onHiddenChanged(false);
                        }
                        return;
                    }
                    // On success the guest path updates title_tv and the logged-in path updates
                    // right_tv, matching the view that each load path writes its count into.
                    --WordBookFragment.this.now_total;
                    WordBookFragment.this.title_tv.setText(String.format(Locale.getDefault(), "\u5355\u8bcd\u672c %d/%d", WordBookFragment.this.wordArrayList.size(), WordBookFragment.this.now_total));
                } else {
                    // A code of 0 is success. A null result or any other code counts as a failure.
                    ApiResult apiResult = (ApiResult)message.obj;
                    // On failure the list is loaded again, so the row removed locally comes back.
                    if (apiResult == null || apiResult.getCode() != 0) {
                        ToastUtil.show("\u53d6\u6d88\u6536\u85cf\u5f02\u5e38\uff01");
                        WordBookFragment.this.onHiddenChanged(false);
                        return;
                    }
                    --WordBookFragment.this.now_total;
                    WordBookFragment.this.right_tv.setText(String.format(Locale.getDefault(), "%d/%d", WordBookFragment.this.wordArrayList.size(), WordBookFragment.this.now_total));
                }
                ToastUtil.show("\u5df2\u53d6\u6d88\u6536\u85cf\uff01");
                // The removal happened before the request. The list is redrawn again after the
                // reply.
                WordBookFragment.this.listViewAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Starts with an empty list and asks for page 1 of 20. When myuser.downloaded is true, the
     * request carries the user id and book id read from PrefsUtil; otherwise getWordBook is used.
     * The reply goes to wordsHandler.
     */
    @Override
    public void initData() {
        this.wordArrayList = new ArrayList<>();
        if (this.myuser.downloaded) {
            ApiClient.getInstance(this.wordsHandler).getUserWordList(PrefsUtil.getUserId(MyApplication.getInstance()), PrefsUtil.getBookId(MyApplication.getInstance()), "" + this.page, "20");
        } else {
            ApiClient.getInstance(this.wordsHandler).getWordBook(this.page, 20);
        }
    }

    /**
     * Shows the bare title until the first reply adds the counts.
     */
    @Override
    public void initView() {
        this.title_tv.setText("\u5355\u8bcd\u672c");
    }

    /**
     * When the fragment becomes visible, all paging and selection state is reset and page 1 is
     * requested again. removefavHandler calls this with false to reload after a failed removal.
     * Until the new page-1 reply builds an adapter, the old adapter still shows the list it was
     * given.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            this.page = 1;
            this.count = 1;
            this.clicked = false;
            this.now_total = 0;
            this.if_show_select = false;
            this.wordArrayList = new ArrayList<>();
            if (this.myuser.downloaded) {
                ApiClient.getInstance(this.wordsHandler).getUserWordList(PrefsUtil.getUserId(MyApplication.getInstance()), PrefsUtil.getBookId(MyApplication.getInstance()), "" + this.page, "20");
            } else {
                ApiClient.getInstance(this.wordsHandler).getWordBook(this.page, 20);
            }
        }
    }

    @Override
    public void setListener() {
        this.lf_ll.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Only toggles once rows exist, because with rows present the adapter has been
                // created. XOR with true flips the value, so false becomes true.
                if (WordBookFragment.this.wordArrayList.size() > 0) {
                    WordBookFragment.this.if_show_select = true ^ WordBookFragment.this.if_show_select;
                    WordBookFragment.this.listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        this.more_tv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The page is raised before the request, so the reply is checked against the new
                // number. Going from page 1 to 2 with 20 rows, rows are appended while fewer than
                // 40 items are held.
                if (!WordBookFragment.this.clicked) {
                    WordBookFragment.this.clicked = true;
                    ++WordBookFragment.this.page;
                    boolean isLogin = WordBookFragment.this.myuser.downloaded;
                    ApiClient apiClient = ApiClient.getInstance(WordBookFragment.this.wordsHandler);
                    if (isLogin) {
                        apiClient.getUserWordList(PrefsUtil.getUserId(MyApplication.getInstance()), PrefsUtil.getBookId(MyApplication.getInstance()), "" + WordBookFragment.this.page, "20");
                    } else {
                        apiClient.getWordBook(WordBookFragment.this.page, 20);
                    }
                }
            }

        });
    }

    /**
     * Keeps the views of one fav_word_list row. It is stored as the row's tag, so a reused row
     * skips the view lookups.
     */
    public static class WordItemViewHolder {
        public TextView primaryText;
        public TextView secondaryText;
        public ImageView selectIcon;
        public LinearLayout selectLayout;
        public TextView tertiaryText;

        public WordItemViewHolder(TextView primaryText, TextView secondaryText, TextView tertiaryText, ImageView selectIcon, LinearLayout selectLayout) {
            this.primaryText = primaryText;
            this.secondaryText = secondaryText;
            this.tertiaryText = tertiaryText;
            this.selectIcon = selectIcon;
            this.selectLayout = selectLayout;
        }
    }

    /**
     * An inner class because rows read if_show_select and use the fragment's adapter field,
     * removefavHandler and myuser. Its list is the fragment's wordArrayList.
     */
    public class WordListAdapter
    extends BaseListAdapter<Word> {
        public WordListAdapter(Context context, ArrayList<Word> list) {
            super(context, list);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WordItemViewHolder wordItemViewHolder;
            // A new row is inflated only when no recycled view is given. Otherwise the holder
            // comes back from the tag.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.fav_word_list, parent, false);
                TextView primaryView = (TextView)convertView.findViewById(R.id.tv);
                TextView secondaryView = (TextView)convertView.findViewById(R.id.tv2);
                TextView tertiaryView = (TextView)convertView.findViewById(R.id.tv3);
                ImageView selectIconView = (ImageView)convertView.findViewById(R.id.select_iv);
                LinearLayout selectLayoutView = (LinearLayout)convertView.findViewById(R.id.select_ll);
                wordItemViewHolder = new WordItemViewHolder(primaryView, secondaryView, tertiaryView, selectIconView, selectLayoutView);
                convertView.setTag(wordItemViewHolder);
            } else {
                wordItemViewHolder = (WordItemViewHolder)convertView.getTag();
            }
            final Word word = this.list.get(position);
            // The three lines show the note text, the cover URL and the status, cleaned as the
            // reply handlers set it.
            wordItemViewHolder.primaryText.setText(word.getNoteText());
            wordItemViewHolder.secondaryText.setText(word.getCoverUrl());
            wordItemViewHolder.tertiaryText.setText(word.getStatus());
            if (WordBookFragment.this.if_show_select.booleanValue()) {
                wordItemViewHolder.selectLayout.setVisibility(View.VISIBLE);
            } else {
                wordItemViewHolder.selectLayout.setVisibility(View.GONE);
            }
            // The listeners are set again on every bind because they capture this position and
            // word. A recycled row would otherwise act on the row it showed before.
            wordItemViewHolder.selectIcon.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // position is the index at bind time in the list this adapter shows. The list
                    // is redrawn at once, so the rows are bound to their new positions before the
                    // next tap.
                    WordListAdapter.this.list.remove(position);
                    WordBookFragment.this.listViewAdapter.notifyDataSetChanged();
                    // The request uses the captured word, which has already left the list. The
                    // logged-in path sends the user id, the rating and the tag list. The guest
                    // path sends the current book, the tag list and "-1" through addWordToBook.
                    // Either reply goes to removefavHandler.
                    boolean isLogin = WordBookFragment.this.myuser.downloaded;
                    ApiClient apiClient = ApiClient.getInstance(WordBookFragment.this.removefavHandler);
                    if (isLogin) {
                        apiClient.removeFavorite(PrefsUtil.getUserId(MyApplication.getInstance()), word.getRating(), word.getTagList());
                    } else {
                        apiClient.addWordToBook(String.valueOf(WordBookFragment.this.myuser.curBook), word.getTagList(), "-1");
                    }
                }

            });
            convertView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The whole list is serialized to JSON in AppState with source "1", and the
                    // tapped index is passed as "_position". That index points into the serialized
                    // list that WordActivity3 receives.
                    Intent intent = new Intent(WordBookFragment.this.getActivity(), WordActivity3.class);
                    Bundle bundle = new Bundle();
                    AppState.wordListJson = JsonUtil.toJson(WordListAdapter.this.list);
                    AppState.source = "1";
                    bundle.putInt("_position", position);
                    intent.putExtras(bundle);
                    WordBookFragment.this.startActivity(intent);
                }

            });
            return convertView;
        }

    }

}
