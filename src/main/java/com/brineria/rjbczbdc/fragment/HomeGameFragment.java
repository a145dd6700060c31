/*
 * Shows the games home screen. initView sets the title text, and setListener makes the llk_ll
 * block start GameUnitListActivity with a plain intent carrying no extras. The fragment loads no
 * data and keeps no state of its own.
 */
package com.brineria.rjbczbdc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.R;
import app.word.home.BaseFragment;
import com.brineria.rjbczbdc.game.GameUnitListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_game_home)
public class HomeGameFragment extends BaseFragment {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.llk_ll)
    LinearLayout llk_ll;
    @Override
    public void initView() {
        title_tv.setText("游戏");
    }

    @Override
    public void setListener() {
        llk_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GameUnitListActivity.class);
                startActivity(intent);
            }
        });
    }
}
