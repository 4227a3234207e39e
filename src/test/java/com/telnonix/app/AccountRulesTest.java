/*
 * Robolectric tests of the rules the account screens rest on: ToolUtils' phone and code formats,
 * the int array SharedPreferencesUtil keeps under "run", and which result codes
 * RuPassWordEntity.toPay accepts. Robolectric supplies the application context the preferences
 * need.
 */
package com.telnonix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telnonix.app.entity.RuPassWordEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the account jobs rest on: phone and code formats, the saved gesture pattern, pay password answers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void phoneIsElevenDigitsFromOneAndCodeIsSixDigits() {
        assertTrue(ToolUtils.isMobileNO("13800000000"));
        // Covers one digit short, one digit too many, a leading 2, a letter, empty and null; the
        // input is the assertion message, so a failure names it.
        for (String bad : new String[] {"1380000000", "138000000001", "23800000000", "1380000000a", "", null}) {
            assertFalse(bad, ToolUtils.isMobileNO(bad));
        }
        assertTrue(ToolUtils.isMMSCode("012345"));
        for (String bad : new String[] {"12345", "1234567", "12345a", "", null}) {
            assertFalse(bad, ToolUtils.isMMSCode(bad));
        }
    }

    @Test
    public void gesturePatternIsKeptReplacedAndCleared() {
        Context app = RuntimeEnvironment.getApplication();
        // Preferences start empty in each Robolectric test, so nothing is saved yet.
        assertNull(SharedPreferencesUtil.getInts(app, "run", null));
        int[] all = {5, 1, 9, 2, 8, 3, 7, 4, 6};
        SharedPreferencesUtil.saveInts(app, "run", all);
        assertArrayEquals(all, SharedPreferencesUtil.getInts(app, "run", null));
        SharedPreferencesUtil.saveInts(app, "run", new int[] {2, 5, 8});
        assertArrayEquals(new int[] {2, 5, 8}, SharedPreferencesUtil.getInts(app, "run", null));
        // Saving null removes the array, so the default null comes back.
        SharedPreferencesUtil.saveInts(app, "run", null);
        assertNull(SharedPreferencesUtil.getInts(app, "run", null));
    }

    @Test
    public void onlyTheSuccessCodesAllowPaying() {
        RuPassWordEntity answer = new RuPassWordEntity();
        for (String code : new String[] {"10", "20", "30", "40", "00", "11", "31", "41", "99"}) {
            answer.setResultType(code);
            // Codes ending in 0 allow paying, except "00": "10" to "40" give true, while "00",
            // "11", "31", "41" and "99" give false.
            assertEquals(code, code.endsWith("0") && !code.equals("00"), answer.toPay());
        }
    }
}
