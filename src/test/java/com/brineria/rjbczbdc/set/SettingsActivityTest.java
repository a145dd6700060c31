/*
 * Checks the sound checkbox on the settings screen. It starts checked, and a click stores "1"
 * through PrefsUtil.getAppShengyin's preference. A second settings activity then reads that stored
 * value back as unchecked.
 */
package com.brineria.rjbczbdc.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.brineria.rjbczbdc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void soundSettingIsWhatThePracticePagesRead() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox sound = activity.findViewById(R.id.sound_cb);
        assertTrue(sound.isChecked());
        sound.performClick();
        assertEquals("1", PrefsUtil.getAppShengyin(activity));
        // A new activity is built, so its unchecked box can only come from the stored preference
        // and not from the first activity's view state.
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get().<CheckBox>findViewById(R.id.sound_cb).isChecked());
    }
}
