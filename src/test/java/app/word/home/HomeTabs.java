package app.word.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.application.MyApplication;

import org.robolectric.Robolectric;

/** Shows one home tab in a host activity, as Main2Activity adds it, for a signed-in guest of book 1. */
final class HomeTabs {
    private HomeTabs() {
    }

    static FragmentActivity show(Fragment tab) {
        MyApplication.bookState.lastPosition = 50001;
        MyApplication.bookState.curBook = 1;
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }
}
