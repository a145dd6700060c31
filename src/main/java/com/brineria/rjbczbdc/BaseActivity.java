package com.brineria.rjbczbdc;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brineria.rjbczbdc.application.MyApplication;
import com.gyf.immersionbar.ImmersionBar;

import org.xutils.x;

import app.book.state.BookState;
import app.util.PrefsUtil;
import app.word.main.util.DialogUtil;

/**
 * Base of the screens: xUtils injects the layout and views, then initImmersionBar, initData,
 * initView and setListener run in that order.
 */
public class BaseActivity extends FragmentActivity {
    public final BookState myuser = MyApplication.bookState;
    public Dialog dialog;
    private MediaPlayer cuePlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initImmersionBar();
        initData();
        initView();
        setListener();
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    public void initData() {
    }

    public void initView() {
    }

    public void setListener() {
    }

    /** Told the results of a permission request, in the order the permissions were asked. */
    public interface PermissionCallback {
        void onPermissionResult(int requestCode, int[] grantResults);
    }

    private PermissionCallback permissionCallback;

    /** Asks for the permissions the user has not granted yet; the callback gets the outcome. */
    public void requestPermission(int requestCode, PermissionCallback callback, String... permissions) {
        int[] results = new int[permissions.length];
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            results[i] = checkSelfPermission(permissions[i]);
            granted &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionResult(requestCode, results);
        } else {
            permissionCallback = callback;
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback != null) {
            callback.onPermissionResult(requestCode, grantResults);
        }
    }

    public Dialog showWaitDialog(String msg, boolean syncHandle, Object anySign) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = DialogUtil.createWaitDialog(this, msg, null, syncHandle, anySign);
        }
        return dialog;
    }

    public void playRightAudio() {
        playCue(R.raw.correct);
    }

    public void playErrorAudio() {
        playCue(R.raw.error);
    }

    /** A sound cue of the exercises; a sound setting of "1" mutes them, as on the home tabs. */
    private void playCue(int rawId) {
        if (PrefsUtil.getAppShengyin(this).equals("1")) {
            return;
        }
        if (cuePlayer != null) {
            cuePlayer.release();
        }
        cuePlayer = MediaPlayer.create(this, rawId);
        if (cuePlayer != null) {
            cuePlayer.start();
        }
    }
}
