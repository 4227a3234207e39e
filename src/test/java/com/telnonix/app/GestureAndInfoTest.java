/*
 * Drives the gesture-lock and personal-information screens under Robolectric with synthetic
 * touches, dialog picks and clicks. It then checks toasts, whether screens finish, the intents
 * they start, saved preferences and what the backend records. draw turns block numbers 1–9 into
 * points on a 3×3 grid and sends them through touch. pick and chooseArea fill every picker and the
 * work city as a user would, and both information tests call them before submitting. Steps that
 * depend on a backend reply are awaited with TestSupport.waitUntil instead of being asserted at
 * once.
 */
package com.telnonix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonix.app.activity.ChangeGestureActivity;
import com.telnonix.app.activity.NewChengeActivity;
import com.telnonix.app.activity.SettingActivity;
import com.telnonix.app.activity.WriteInforMationActivity;
import com.telnonix.app.bangebar.RangeBar;
import com.telnonix.app.common.UserData;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

/** Gesture lock, personal information and its score rule. */
@RunWith(RobolectricTestRunner.class)
public class GestureAndInfoTest {
    /**
     * The twelve picker rows that pick clicks in this order; each opens a list dialog, and the
     * item chosen in each feeds the total score checked in scoreAddsEachPickedAnswer.
     */
    private static final int[] PICKERS = {R.id.tv_wtinfo_sex, R.id.tv_wtinfo_age, R.id.tv_wtinfo_hukou, R.id.tv_wtinfo_marry,
            R.id.tv_wtinfo_recode, R.id.tv_wtinfo_position, R.id.tv_wtinfo_salaryway, R.id.tv_wtinfo_salary,
            R.id.tv_wtinfo_house, R.id.tv_wtinfo_car, R.id.tv_wtinfo_creditcard, R.id.tv_wtinfo_purpose};

    private static void touch(View v, int action, float x, float y) {
        // Every event uses down time, event time and meta state 0, so the view sees only the
        // action and position; a gesture is therefore a DOWN, any MOVEs and an UP, sent in that
        // order.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Draws through the blocks' centres: DOWN on the first, MOVE over the others, UP. */
    private static void draw(View v, int... blocks) {
        // x and y start at 0 so the final UP reuses the last block's point; with no blocks the UP
        // lands at the top-left corner.
        float cell = v.getWidth() / 3f, x = 0, y = 0;
        for (int i = 0; i < blocks.length; i++) {
            // Column and row come from the zero-based index: block 6 gives (5 % 3 + .5) = 2.5
            // cells across and (5 / 3 + .5) = 1.5 cells down, the centre of the right-hand middle
            // cell; both axes use a third of the width, so the grid is taken as square from the
            // view's top-left.
            x = ((blocks[i] - 1) % 3 + .5f) * cell;
            y = ((blocks[i] - 1) / 3 + .5f) * cell;
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached before draw or tap read their width and height.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void gestureSwitchSetsAPatternThatTheCheckAcceptsAndNoOther() throws Exception {
        TestSupport.loggedInUser(TestSupport.newPhone(), "abc123");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        // Turning the switch on first means the gesture row leads to NewChengeActivity while no
        // pattern is saved; once one is saved, the same row leads to ChangeGestureActivity.
        settings.get().findViewById(R.id.chenge_off).performClick();
        settings.get().findViewById(R.id.rl_setting_changgesture).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(NewChengeActivity.class.getName(), next.getComponent().getClassName());
        NewChengeActivity create = open(NewChengeActivity.class, next);
        // Pattern 1,2,3,6,9 runs along the top row and down the right column; the screen stores it
        // as an int array under the "run" preference key, which is read back below.
        draw(create.findViewById(R.id.id_gestureLockViewGroup_new), 1, 2, 3, 6, 9);
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        assertArrayEquals(new int[]{1, 2, 3, 6, 9}, SharedPreferencesUtil.getInts(RuntimeEnvironment.getApplication(), "run", null));
        // Destroys the first settings screen so the next one is built fresh and reads the pattern
        // that is now saved.
        settings.destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.findViewById(R.id.rl_setting_changgesture).performClick();
        next = shadowOf(again).getNextStartedActivity();
        assertEquals(ChangeGestureActivity.class.getName(), next.getComponent().getClassName());
        ChangeGestureActivity check = open(ChangeGestureActivity.class, next);
        View lock = check.findViewById(R.id.id_gestureLockViewGroup);
        // A pattern that is a prefix of the saved one is refused: the check screen stays open and
        // starts nothing, so a partial match does not count.
        draw(lock, 1, 2, 3, 6);
        assertFalse(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
        // The full saved pattern is accepted: the check screen finishes and opens
        // NewChengeActivity to record a replacement.
        draw(lock, 1, 2, 3, 6, 9);
        assertTrue(check.isFinishing());
        assertEquals(NewChengeActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks item i (or the list's last) in every picker dialog. */
    private static void pick(Activity a, int i) {
        // Each picker is clicked and then its dialog is taken as ShadowAlertDialog's latest, so
        // the pickers are handled one at a time in array order.
        for (int id : PICKERS) {
            a.findViewById(id).performClick();
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            // Clamps the index so short lists take their last item: with i = 5 and a two-item
            // list, item 1 is clicked.
            dialog.clickOnItem(Math.min(i, dialog.getItems().length - 1));
        }
    }

    /** Chooses 北京市 in the work-city dialog, as its page would. */
    private static void chooseArea(WriteInforMationActivity info) throws Exception {
        info.findViewById(R.id.tv_wtinfo_workcity).performClick();
        AlertDialog area = ShadowAlertDialog.getLatestAlertDialog();
        WebView web = area.findViewById(R.id.webView4);
        assertEquals("file:///android_asset/SelectArea.html", shadowOf(web).getLastLoadedUrl());
        // The "\\A" delimiter makes next() return the whole asset as one token, so the page can be
        // checked for the 110100 option and its callback through JsFrom.jsToAndroidName.
        String page = new Scanner(info.getAssets().open("SelectArea.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("<option value=\"110100\">北京市</option>") && page.contains("JsFrom.jsToAndroidName("));
        // The confirm button asks the page for its choice by loading a javascript: URL;
        // Robolectric's WebView runs no script, so the test makes the two JsFrom calls the page
        // would make.
        area.findViewById(R.id.workcity_up).performClick();
        assertEquals("javascript:getAreaNamebyID()", shadowOf(web).getLastLoadedUrl());
        WriteInforMationActivity.JsFrom js = (WriteInforMationActivity.JsFrom) shadowOf(web).getJavascriptInterface("JsFrom");
        js.jsToAndroidId("110100");
        js.jsToAndroidName("北京市");
        // Idles the main looper so any work the interface posts to the main thread runs before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市", ((TextView) info.findViewById(R.id.tv_wtinfo_workcityinfo)).getText().toString());
    }

    @Test
    public void informationIsFilledSubmittedAndApproved() throws Exception {
        int user = TestSupport.loggedInUser(TestSupport.newPhone(), "abc123");
        // Starts from status 0, which the refused submit below must leave unchanged and which
        // approval turns into 3.
        UserData.status = 0;
        WriteInforMationActivity info = open(WriteInforMationActivity.class, null);
        RangeBar bar = info.findViewById(R.id.range_staut);
        assertEquals(0, bar.getLeftIndex());
        // A touch at the bar's right end leaves its left index at 0; the bar follows the stored
        // status rather than touches, and after approval it reads 2.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 1, bar.getHeight() / 2f);
        assertEquals(0, bar.getLeftIndex());
        pick(info, 0);
        chooseArea(info);
        // With every picker and the city filled but no name, the screen refuses before sending:
        // the toast asks for the form to be completed and status stays 0.
        info.findViewById(R.id.tv_wtinfo_confirmcommit).performClick();
        assertEquals("请完善资料后再提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserData.status);
        ((EditText) info.findViewById(R.id.et_wtinfo_name)).setText("张三");
        info.findViewById(R.id.tv_wtinfo_confirmcommit).performClick();
        // With a name but no ID number the form is sent, and the backend's reply naming the
        // missing 身份证号 field shows as a toast, so this step waits for that reply.
        TestSupport.waitUntil("the stand-in's message", () -> "请完善资料：身份证号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) info.findViewById(R.id.et_wtinfo_id)).setText("110101199001011234");
        info.findViewById(R.id.tv_wtinfo_confirmcommit).performClick();
        // Approval sets the static UserData.status to 3; the test waits for that before checking
        // the toast and that the screen closed.
        TestSupport.waitUntil("status 3", () -> UserData.status == 3);
        assertEquals("资料已提交，审核通过", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // The approved limit is read straight from the backend; the same first-item picks give a
        // totalScore of 85 in scoreAddsEachPickedAnswer.
        assertTrue(UserUtils.getTelnoNixCard("user_id=" + user).contains("\"authorizedAmount\":\"8500\""));

        info = open(WriteInforMationActivity.class, null);
        // Reopened after approval, the screen shows the bar at index 2 and the waiting panel
        // instead of the form.
        assertEquals(2, ((RangeBar) info.findViewById(R.id.range_staut)).getLeftIndex());
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_wtinfo_wait2).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rl_wtinfo_all).getVisibility());
    }

    @Test
    public void scoreAddsEachPickedAnswer() throws Exception {
        // Only the backend is started here; each submitted form is checked through its log line
        // rather than through the reply.
        TestSupport.backend();
        // The totalScore expected when every picker takes item i, clamped to each list's last
        // item; the totals fall as later items are chosen.
        int[] expected = {85, 64, 44, 32, 24, 19};
        for (int i = 0; i < expected.length; i++) {
            WriteInforMationActivity info = open(WriteInforMationActivity.class, null);
            pick(info, i);
            ((EditText) info.findViewById(R.id.et_wtinfo_name)).setText("张三");
            chooseArea(info);
            // Counts this tag's log entries before submitting, so the entry at index logs is the
            // one this submit wrote and not one from an earlier round.
            int logs = ShadowLog.getLogsForTag("用户完善信息").size();
            info.findViewById(R.id.tv_wtinfo_confirmcommit).performClick();
            TestSupport.waitUntil("the submitted form", () -> ShadowLog.getLogsForTag("用户完善信息").size() > logs);
            String sent = ShadowLog.getLogsForTag("用户完善信息").get(logs).msg;
            // Matching with the surrounding & pins the whole value, so an expected 85 cannot match
            // 850 or 185.
            assertTrue("picks " + i + ": " + sent, sent.contains("&totalScore=" + expected[i] + "&"));
        }
    }
}
