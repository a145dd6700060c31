/*
 * Checks that confirming the clear dialog deletes the files in MyApplication.cachePath but keeps
 * the directory itself. A file is written there first, so an empty directory afterwards shows that
 * something was deleted and that the directory did not simply start empty.
 */
package com.brineria.rjbczbdc.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.brineria.rjbczbdc.R;
import com.brineria.rjbczbdc.application.MyApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class ClearActivityTest {
    @Test
    public void confirmedClearEmptiesTheCache() throws Exception {
        File media = new File(MyApplication.cachePath, "1_hello.mp3");
        Files.write(media.toPath(), new byte[] {1, 2, 3});
        ClearActivity activity = Robolectric.buildActivity(ClearActivity.class).setup().get();
        // ll1 only opens a confirmation dialog. The clear starts when that dialog's positive
        // button is clicked on the next line.
        activity.findViewById(R.id.ll1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear can finish after the click returns, so the test waits for the file to be gone
        // before it checks the directory.
        Wait.until(() -> !media.exists());
        assertTrue(new File(MyApplication.cachePath).isDirectory());
        assertEquals(0, new File(MyApplication.cachePath).list().length);
    }
}
