/*
 * Provides a cache-clearing screen. Tapping ll1 opens a confirm dialog. Confirming shows a wait
 * dialog and starts a new thread that walks the app's files directory and deletes the files in it.
 * The back row closes the screen.
 */
package com.brineria.rjbczbdc.set;

import app.core.common.util.ConfirmDialogHelper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brineria.rjbczbdc.BaseActivity;
import com.brineria.rjbczbdc.R;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_clear)
public class ClearActivity extends BaseActivity {
    @ViewInject(R.id.left_ll)
    public LinearLayout left_ll;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.ll1)
    private LinearLayout ll1;

    /**
     * Walks the directory tree depth first and deletes every plain file; the directories
     * themselves, including nested ones, are kept as empty folders.
     */
    public void deleteFile(File file) {
        File[] array = file.listFiles();
        for (int i = 0; i < array.length; i++) {
            String name = file.getName();
            System.out.println(name);
            // Subfolders are emptied by recursion before the loop moves to the next entry.
            if (array[i].isDirectory()) {// 如果是文件夹，递归调用
                deleteFile(array[i]);
            } else {// 如果是文件，删除
                array[i].delete();

            }

        }
    }

    @Override
    public void initView() {
        super.initView();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the shared title bar text for this screen.
        title_tv.setText("清除缓存");

    }

    @Override
    public void setListener() {
        super.setListener();
        left_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {



                DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Taken before the thread starts so the worker can close it when the
                        // deletion finishes.
                        final Dialog waitDialog = ClearActivity.this.showWaitDialog("", true, null);
                        // Deletion runs off the main thread, so large directories do not freeze
                        // the screen.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 调用删除指定文件夹下所有文件的方法
                                deleteFile(ClearActivity.this.getApplicationContext().getFilesDir());
                                // Skips dismissing when the dialog has already gone away.
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.dismiss();
                                }
                            }
                        }).start();
                    }
                };

                DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                // Builds the confirm dialog, with "确定" wired to onConfirm and "取消" to onCancel.
                Dialog dialog = ConfirmDialogHelper.create(ClearActivity.this,
                        "缓存的存在将为您节省流量，确定要清空吗？",
                        null,
                        null,
                        "确定",
                        onConfirm,
                        "取消",
                        onCancel,
                        false,
                        false);

                dialog.show();


            }
        });

    }
}
