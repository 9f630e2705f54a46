/*
 * Covers two rules that span several screens. First, the Constants country lookups by code, by id
 * and by list position must agree. Second, applying the theme that is already selected writes no
 * preference. The theme test reuses the static helpers in ScreensTest to open the hub on its theme
 * page and to click through the theme dialog.
 */
package com.dorvavex.voicekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dorvavex.voicekeyboard.model.CountryData;
import com.dorvavex.voicekeyboard.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

    @Test
    public void countryLookupsMatchCodesAndIds() {
        // FindCountryDataId, GetCountryData and GetCountry must all reach the same entry for
        // "ur-PK", the first two by code and the last by the id found here.
        int urduPakistan = Constants.FindCountryDataId("ur-PK");
        CountryData data = Constants.GetCountryData("ur-PK");
        assertEquals(urduPakistan, data.getId());
        assertEquals("ur", data.getLangTranslatorCode());
        assertEquals(data.getCountryName(), Constants.GetCountry(urduPakistan).getCountryName());
        // A code that differs from a listed one only in letter case, here lower-case "en-us"
        // instead of "en-US", is not found and gives -1.
        assertEquals(-1, Constants.FindCountryDataId("en-us"));
        // An id one past the last index of CloudSupportedList gives null instead of throwing.
        assertNull(Constants.GetCountry(Constants.CloudSupportedList().size()));
    }

    @Test
    public void applyingTheSelectedThemeAgainSavesNothing() {
        Activity activity = ScreensTest.open(1);
        // Row 0 holds the theme the hub starts with, so applying it again must leave the theme key
        // absent while its check mark stays on.
        ScreensTest.click(ScreensTest.row(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ScreensTest.click(dialog.findViewById(R.id.btn_apply));

        assertFalse(ScreensTest.prefs(activity).contains("pref_keyboard_theme_id"));
        assertTrue(((com.dorvavex.voicekeyboard.view.CheckableImageView)
                ScreensTest.row(activity, 0).findViewById(R.id.btn_checked)).isChecked());
    }
}
