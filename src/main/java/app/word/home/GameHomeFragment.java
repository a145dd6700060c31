/*
 * Game tab: once BaseFragment has injected the views, initView sets the title, and setListener
 * makes a tap on the llk_ll layout open GameUnitListActivity. Both hooks run from onViewCreated,
 * so the annotated fields are already bound when they run.
 */
package app.word.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.game.GameUnitListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_game_home)
public class GameHomeFragment extends BaseFragment {

    @ViewInject(R.id.title_tv)
    public TextView title_tv;

    @ViewInject(R.id.llk_ll)
    public LinearLayout llk_ll;

    @Override
    public void initView() {
        title_tv.setText("游戏");
    }

    @Override
    public void setListener() {
        llk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
    }
}
