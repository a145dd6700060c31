/*
 * Base for the app's fragments: xUtils injects the annotated views, and then initData, initView
 * and setListener run in that order, so every hook sees its fields already bound. One Dialog slot
 * is shared by the wait and alert helpers. One MediaPlayer, which lives from onAttach to onDetach,
 * plays the short sound effects. The status bar is set up with dark text through
 * SimpleImmersionFragment.
 */
package app.word.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.gyf.immersionbar.ImmersionBar;
import app.util.PrefsUtil;
import app.book.state.BookState;
import app.word.main.util.DialogUtil;

public abstract class BaseFragment extends SimpleImmersionFragment {

    /**
     * This player is created in onAttach and released and nulled in onDetach, so the play methods
     * work only while the fragment is attached.
     */
    private MediaPlayer mp;
    /**
     * Both show helpers share this one slot, and a dialog that is still showing stops either
     * helper from building a new one.
     */
    public Dialog dialog;
    public Activity mActivity;
    /**
     * The field is final and set when the object is built, so it keeps whatever
     * MyApplication.bookState referred to at that moment.
     */
    public final BookState myuser = MyApplication.bookState;

    @ViewInject(R.id.toolbar)
    public Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException.
        this.mActivity = (Activity) context;
        mp = new MediaPlayer();
    }

    /**
     * onViewCreated uses this flag to inject from getView() when a subclass overrides onCreateView
     * without calling super.
     */
    private boolean injected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        injected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            x.view().inject(this, this.getView());
        }
        // This runs after injection, so the toolbar field is already filled.
        ImmersionBar.setTitleBar(mActivity, toolbar);
        initData();
        initView();
        setListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDetach();
    }

    public void initData() {
    }

    public void initView() {
    }

    public void setListener() {
    }

    /**
     * Returns true when any character lies in U+4E00 to U+9FA5, the main CJK Unified Ideographs
     * range; for example "ab中" gives true, while "abc" and "" give false.
     */
    public static boolean isChinese(String str) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * A dialog that is still showing is returned as it is, even if it is an alert, so the caller
     * may not get a new wait dialog.
     */
    public Dialog showWaitDialog(String msg, boolean syncHandle, Object anySign) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtil.createWaitDialog(mActivity, msg, null, syncHandle, anySign);
        }
        return dialog;
    }

    public Dialog showAlertDialog(String title, String desc, String[] options, DialogUtil.ButtonCallback dialogCallback,
                                  boolean syncHandle, boolean cancelable, Object anySign) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtil.showDialog(mActivity, title, desc, options, dialogCallback, syncHandle,
                    cancelable, anySign);
        }
        return dialog;
    }

    /**
     * The field keeps its reference, and the next show call replaces it because it is no longer
     * showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Plays R.raw.correct unless PrefsUtil.getAppShengyin returns "1". reset lets the shared
     * player be reused from any earlier state, the offset and length pick the sound out of the
     * packaged resource, and prepare is synchronous, so start follows at once.
     */
    public void playRightAudio(){
        if (!PrefsUtil.getAppShengyin(mActivity).equals("1")){
            AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.correct);
            try {
                mp.reset();
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mp.prepare();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
        }
    }

    /**
     * Same steps as playRightAudio, using R.raw.error.
     */
    public void playErrorAudio(){
        if (!PrefsUtil.getAppShengyin(mActivity).equals("1")){
            AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.error);
            try {
                mp.reset();
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mp.prepare();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
        }
    }

    /**
     * Same steps, using R.raw.one.
     */
    public void playOneAudio(){
        if (!PrefsUtil.getAppShengyin(mActivity).equals("1")){
            AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.one);
            try {
                mp.reset();
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mp.prepare();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
        }
    }

    /**
     * Same steps, using R.raw.two.
     */
    public void playTwoAudio(){
        if (!PrefsUtil.getAppShengyin(mActivity).equals("1")){
            AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.two);
            try {
                mp.reset();
                mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
                mp.prepare();
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mp.start();
        }
    }

    /**
     * 沉浸式状态栏。子类重写此方法即可使用。
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

}
