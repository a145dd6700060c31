/*
 * Shows a book's note units as a grid and opens the notes screen for a tapped unit. initData
 * requests either the sections or the note units depending on myuser.downloaded. unitsHandler
 * builds Dimensions from the reply and installs a NoteGridAdapter. Tiles split their label on
 * spaces into a heading and a subtitle. Unless the book status preference is "1" or
 * myuser.isFinished is set, every tile after the first opens the payment screen; an open tile goes
 * to one of two notes screens, again chosen by myuser.downloaded.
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
import com.brineria.rjbczbdc.bj.BijiMain3Activity;
import com.brineria.rjbczbdc.bj.BijiMainActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import app.exercise.word.adapter.BaseListAdapter;
import app.word.core.ui.ToastUtil;
import app.model.Dimensions;
import app.net.api.ApiClient;
import app.util.PrefsUtil;

@ContentView(R.layout.fragment_kewen_home2)
public class NoteUnitFragment extends BaseFragment{
    @ViewInject(R.id.title_tv)
    public TextView title_tv;
    @ViewInject(R.id.gridView)
    private GridView gridView;

    /**
     * Runs on the main looper so the grid is updated on the UI thread. Messages that arrive after
     * the fragment has left its activity are ignored, since getContext would then be null.
     */
    public Handler unitsHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            if (msg != null) {
                switch (msg.what) {
                    // Code 40 carries a ready list of Dimensions, which is shown directly.
                    case 40:
                        ArrayList<Dimensions> list = (ArrayList<Dimensions>) msg.obj;
                        NoteGridAdapter noteGridAdapter = new NoteGridAdapter(getContext(), list);
                        gridView.setAdapter(noteGridAdapter);
                        break;

                    // Code 144 carries rows whose slot 0 is the unit id and slot 1 its name, and
                    // names are kept whole. An empty array installs an empty grid, while a null
                    // array changes nothing and shows no toast.
                    case 144:
                        JSONArray units = (JSONArray) msg.obj;
                        if (units != null){
                            ArrayList<Dimensions> dimensionsList = new ArrayList<>();
                            for (int x = 0; x < units.length(); x++) {
                                Dimensions dimensions = new Dimensions();
                                JSONArray subArray = units.optJSONArray(x);

                                int unitId = subArray.optInt(0,0);
                                String unitName = subArray.optString(1,"");
                                String testpaperId= subArray.optString(2,"");
                                String testpaperTitle = subArray.optString(3,"");

                                // Height holds the unit id and width the current book. The click
                                // handler reads only the height, taking the book id from
                                // preferences instead.
                                dimensions.setHeight(unitId);
                                dimensions.setWidth(myuser.curBook);

                                dimensions.setLabel(unitName);

                                dimensionsList.add(dimensions);
                            }

                            NoteGridAdapter unitGridAdapter = new NoteGridAdapter(getContext(), dimensionsList);
                            gridView.setAdapter(unitGridAdapter);
                        }

                        break;
                    // Every other message code only shows an error toast.
                    default:
                        ToastUtil.show("获取单词单元信息出错！");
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
            ApiClient.getInstance(unitsHandler).getNoteUnits(String.valueOf(myuser.curBook));
        }
    }

    @Override
    public void initView() {
        title_tv.setText("笔记");
    }

    public class NoteGridAdapter extends BaseListAdapter<Dimensions> {

        public NoteGridAdapter(Context ctx, ArrayList<Dimensions> list) {
            super(ctx, list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows store a UnitViewHolder as their tag so recycled rows reuse the looked-up
            // views.
            UnitViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.unit_grid_item5, parent, false);
                TextView titleView = (TextView) convertView.findViewById(R.id.tv);
                TextView subTitleView = (TextView) convertView.findViewById(R.id.tv2);
                LinearLayout lockView = (LinearLayout) convertView.findViewById(R.id.lock_ll);
                holder = new UnitViewHolder(titleView, subTitleView, lockView);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }

            final Dimensions dimension = list.get(position);
            if (dimension.getLabel() != null){

                // Splits on single spaces. With three or more words, "Starter" joins the next two
                // without a space ("Starter Unit 3" gives "Starter" / "Unit3"). Any other name
                // keeps only its second word ("Unit 3 My family" gives "Unit" / "3"). A one-word
                // label clears the subtitle, and a null label leaves both texts untouched.
                String[] strings = dimension.getLabel().split(" ");
                if (strings.length > 2){
                    holder.titleView.setText(strings[0]);
                    if (strings[0].equals("Starter")){
                        holder.subtitleView.setText(String.format(Locale.getDefault(),"%s%s",strings[1],strings[2]));
                    }else{
                        holder.subtitleView.setText(strings[1]);
                    }

                }else if (strings.length > 1){
                    holder.titleView.setText(strings[0]);
                    holder.subtitleView.setText(strings[1]);

                }else if (strings.length > 0){
                    holder.titleView.setText(strings[0]);
                    holder.subtitleView.setText("");
                }

            }

            // With book status "1" every tile is open. With any other status only the first tile
            // is open until myuser.isFinished is set.
            if (PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")){
                holder.lockLayout.setVisibility(View.GONE);
            }else{
                if (position > 0 && !myuser.isFinished){
                    holder.lockLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.lockLayout.setVisibility(View.GONE);
                }
            }

            // The listener is replaced on each bind so a recycled row uses its current position,
            // and the lock rule is checked again when the tile is tapped. For an open tile,
            // BijiMainActivity receives the tile's position as unit_id ("2" for the third tile),
            // while BijiMain3Activity receives the unit id from the reply. In both cases book_id
            // comes from the stored preference.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (!PrefsUtil.getBookStatus(MyApplication.getInstance()).equals("1")){
                        if (position > 0 && !myuser.isFinished){
                            intent = new Intent(getContext(), PayDemoActivity.class);
                        }else{
                            if (myuser.downloaded){
                                intent = new Intent(getContext(), BijiMainActivity.class);
                                intent.putExtra("unit_id",  position + "");
                            }else{
                                intent = new Intent(getContext(), BijiMain3Activity.class);
                                intent.putExtra("unit_id",  dimension.getHeight() + "");
                            }

                            intent.putExtra("book_id", PrefsUtil.getBookId(MyApplication.getInstance())+"");
                            intent.putExtra("unit_name", dimension.getLabel());
                        }
                    }else{
                        if (myuser.downloaded){
                            intent = new Intent(getContext(), BijiMainActivity.class);
                            intent.putExtra("unit_id",  position + "");
                        }else{
                            intent = new Intent(getContext(), BijiMain3Activity.class);
                            intent.putExtra("unit_id",  dimension.getHeight() + "");
                        }

                        intent.putExtra("book_id", PrefsUtil.getBookId(MyApplication.getInstance())+"");
                        intent.putExtra("unit_name", dimension.getLabel());
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Caches one row's title, subtitle and lock overlay so getView can rebind them without new
     * lookups.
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
