/*
 * Exercises the instalment flows against a backend started for each test: taking an instalment
 * loan from the slider and range bar, repaying one instalment, paying off the rest, and turning a
 * quick loan into instalments. Before each test, approvedUser resets the static UserData fields
 * and registers a fresh approved user. Screens are chained step by step: each screen's started
 * intent builds the next one, and results return through receiveResult. agree, chooseCard and pay
 * drive the protocol, card-list and payment screens. synchronized blocks on the backend let a test
 * look at a screen whose requests have not yet been answered.
 */
package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnonix.app.activity.BankCardActivity;
import com.telnonix.app.activity.InstallmentActivity;
import com.telnonix.app.activity.MyInstallmentActivity;
import com.telnonix.app.activity.MyPayOffActivity;
import com.telnonix.app.activity.SeletFenActivity;
import com.telnonix.app.activity.UnifyPayActivity;
import com.telnonix.app.activity.UserProtocolActivity;
import com.telnonix.app.activity.YiFenQiActivity;
import com.telnonix.app.bangebar.RangeBar;
import com.telnonix.app.common.UserData;
import com.telnonix.app.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.Backend;

/** Instalment loan, repay one instalment, pay off, quick loan into instalments. */
@RunWith(RobolectricTestRunner.class)
public class InstallmentTest {
    /**
     * Used by pay to read the payment code issued for an order, and as the lock for the
     * synchronized blocks.
     */
    private Backend backend;
    private String phone;
    private int user;

    @Before
    public void approvedUser() throws Exception {
        backend = TestSupport.backend();
        // UserData's fields are static, so clearing the chosen card here keeps one test's card
        // from reaching the next; with 100 passed to approvedUser, the screens below show a credit
        // limit of 10000.
        UserData.status = 3;
        UserData.bankCardId = null;
        UserData.bankCardNow = null;
        phone = TestSupport.newPhone();
        user = TestSupport.approvedUser(phone, 100);
    }

    @Test
    public void instalmentLoanFollowsTheBarAndIsApplied() throws Exception {
        // Sets pay password 135790 directly (operationType 2, empty old password), so the loan
        // later asks for the existing password in setting_etpwd rather than for a new one.
        UserUtils.payPassWord("phone=" + phone + "&newPayPassword=135790&oldPayPassword=&operationType=2");
        synchronized (backend) { // no figures yet: the untouched bar shows 1000 over 3
            YiFenQiActivity early = Robolectric.buildActivity(YiFenQiActivity.class).setup().get();
            // Tapping withdraw before the figures load still starts the protocol with the bar's
            // defaults: 1000 over 3 instalments gives 333 a month (rounded down), with interest
            // 20.
            early.findViewById(R.id.tv_yifenqi_tixian).performClick();
            Intent untouched = shadowOf(early).getNextStartedActivityForResult().intent;
            assertEquals("333", untouched.getStringExtra("yueGongAmount"));
            assertEquals("20", untouched.getStringExtra("interest"));
        }
        YiFenQiActivity a = yiFenQi();
        // Once the figures load, the credit limit reads 10000 and no instalment exists yet.
        assertEquals("10000", text(a, R.id.tv_yifenqi_xinyongedu_money));
        assertEquals(0, ((ListView) a.findViewById(R.id.fenqi_list)).getCount());
        ((SeekBar) a.findViewById(R.id.tv_yifenqi_hualine)).setProgress(3);
        assertEquals("2500", text(a, R.id.tv_yifenqi_daozhangjinenum));
        assertEquals("883", text(a, R.id.tv_yifenqi_yuegongnum));
        RangeBar bar = a.findViewById(R.id.tv_yifenqi_fenduan);
        // Tapping the bar's middle selects 6 instalments (479 a month, fee 62.50) and its right
        // end selects 12 (283 a month); the taps are placed from the bar's width, so these
        // positions follow its layout.
        tap(bar, bar.getWidth() / 2);
        assertEquals("6", text(a, R.id.tv_yifenqi_jiekuanqishunum));
        assertEquals("479", text(a, R.id.tv_yifenqi_yuegongnum));
        assertEquals("62.50", text(a, R.id.tv_yifenqi_yuegongfuwufeinum));
        tap(bar, bar.getWidth() - 1);
        assertEquals("12", text(a, R.id.tv_yifenqi_jiekuanqishunum));
        assertEquals("283", text(a, R.id.tv_yifenqi_yuegongnum));
        a.findViewById(R.id.tv_yifenqi_tixian).performClick();
        // agree returns the protocol intent: its flags carry the protocol type, 3 for instalments,
        // and its extras carry 208 of principal and 75 of interest a month, which together make
        // the 283 shown.
        Intent protocol = agree(a);
        assertEquals(3, protocol.getFlags());
        assertEquals("12", protocol.getStringExtra("qishu"));
        assertEquals("208", protocol.getStringExtra("yueGongAmount"));
        assertEquals("75", protocol.getStringExtra("interest"));
        // no card chosen yet: the app asks for one
        assertEquals("请添加银行卡", ShadowToast.getTextOfLatestToast());
        // With no card chosen, agreeing also starts BankCardActivity for a result; chooseCard
        // builds it from that intent, and returning its result code makes the screen open the
        // pay-password dialog.
        IntentForResult cards = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(cards.intent, chooseCard(cards.intent), null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.setting_etpwd)).setText("135790");
        // The toast confirms the 283 monthly payment; a fresh screen then lists instalment 1 of 12
        // and a maximum of 7500, the 10000 limit less the 2500 taken.
        TestSupport.waitUntil("the loan", () -> "分期申请成功，每期应还283元".equals(ShadowToast.getTextOfLatestToast()));
        YiFenQiActivity after = yiFenQi();
        assertEquals("第1/12期 本期应还：283", rowText(firstRow(after)));
        assertEquals("7500", text(after, R.id.tv_yifenqi_maxnum));
    }

    @Test
    public void repayingOneInstalmentShowsTheNext() throws Exception {
        // yiFenQiWithLoan creates 3000 in 3 instalments of 1000 with interest 60, so each
        // instalment is due at 1060.
        View row = firstRow(yiFenQiWithLoan());
        row.performClick();
        InstallmentActivity inst = Robolectric.buildActivity(InstallmentActivity.class,
                shadowOf((Activity) row.getContext()).getNextStartedActivity()).setup().get();
        assertEquals("1060", text(inst, R.id.tv_installment_benqiyinghuannum));
        inst.findViewById(R.id.tv_installment_huankuan).performClick();
        Intent pay = shadowOf(inst).getNextStartedActivity();
        assertEquals("1060", pay.getStringExtra("borrow_all"));
        // Clicking repay also requests a card payment; the wait for the screen's servernum field
        // to read 60 ensures that request is answered before pay looks up the order's code.
        TestSupport.waitUntil("the accepted card payment", () -> "60".equals(text(inst, R.id.tv_installment_servernum)));
        pay(pay, pay.getStringExtra("stage_order_id"));
        // Once paid, the list shows instalment 2 of 3 at the same 1060.
        assertEquals("第2/3期 本期应还：1060", rowText(firstRow(yiFenQi())));
    }

    @Test
    public void payingOffLeavesNoInstalment() throws Exception {
        View row = firstRow(yiFenQiWithLoan());
        row.findViewById(R.id.tv_item_fen_payoff).performClick();
        MyPayOffActivity off;
        synchronized (backend) { // the stand-in answers no request meanwhile: a tap before the amounts have come back
            off = Robolectric.buildActivity(MyPayOffActivity.class,
                    shadowOf((Activity) row.getContext()).getNextStartedActivity()).setup().get();
            off.findViewById(R.id.tv_mypayoff_huanqing).performClick();
            // A tap on pay-off before the amounts arrive starts nothing.
            assertNull(shadowOf(off).getNextStartedActivity());
        }
        // The 3180 remaining is the 3000 principal plus 180 interest, 60 for each of the three
        // instalments.
        TestSupport.waitUntil("what remains", () -> "3180".equals(text(off, R.id.tv_mypayoff_allmoneynum)));
        assertEquals("180", text(off, R.id.tv_mypayoff_intersetnum));
        off.findViewById(R.id.tv_mypayoff_huanqing).performClick();
        Intent pay = shadowOf(off).getNextStartedActivity();
        pay(pay, pay.getStringExtra("stage_order_id"));
        // After paying off, the instalment list is empty.
        assertEquals(0, ((ListView) yiFenQi().findViewById(R.id.fenqi_list)).getCount());
    }

    @Test
    public void quickLoanTurnsIntoInstalments() throws Exception {
        // The card list is opened with no caller intent; only the chosen card it leaves in
        // UserData.bankCardId matters here, for postStage.
        chooseCard(null);
        UserUtils.postStage("user_id=" + user + "&borrow_amount=2000&card_id=" + UserData.bankCardId
                + "&userName=张三&pay_interest=60&service_fee=");
        SeletFenActivity s = Robolectric.buildActivity(SeletFenActivity.class).setup().get();
        firstRow(s.findViewById(R.id.selet_list)).performClick();
        Intent protocol = agree(s);
        // Flags 4 mark the protocol for turning a loan into instalments; the order id it carries
        // is the one paid below.
        assertEquals(4, protocol.getFlags());
        String order = protocol.getStringExtra("order_id");
        Intent toInstalments = shadowOf(s).getNextStartedActivity();
        MyInstallmentActivity m;
        synchronized (backend) { // the stand-in answers nothing yet: the fee is unknown
            m = Robolectric.buildActivity(MyInstallmentActivity.class, toInstalments).setup().get();
            m.findViewById(R.id.tv_myinstallment_shenqingjiekuan).performClick();
            agree(m);
            // Without the fee, the screen refuses to apply and asks to try again later.
            assertEquals("请稍后再试", ShadowToast.getTextOfLatestToast());
        }
        // serviceFeeEntity is private; reading it by reflection lets the wait end only once the
        // fee has loaded and the 6-instalment option shows its monthly payment.
        Field fee = MyInstallmentActivity.class.getDeclaredField("serviceFeeEntity");
        fee.setAccessible(true);
        TestSupport.waitUntil("the fee", () -> get(fee, m) != null && text(m, R.id.rb_myinstallment_6).startsWith("月供"));
        assertEquals("月供：383", text(m, R.id.rb_myinstallment_6));
        m.findViewById(R.id.rb_myinstallment_6).performClick();
        m.findViewById(R.id.tv_myinstallment_shenqingjiekuan).performClick();
        agree(m);
        IntentForResult pay = shadowOf(m).getNextStartedActivityForResult();
        // The payment for the change starts for a result with flags 300 and borrow_all 60, the
        // quick loan's pay_interest rather than its 2000 principal.
        assertEquals(300, pay.intent.getFlags());
        assertEquals("60", pay.intent.getStringExtra("borrow_all"));
        // The finished payment screen's result code goes back to MyInstallmentActivity, and the
        // wait then polls the stage list until the loan has six instalments.
        shadowOf(m).receiveResult(pay.intent, shadowOf(pay(pay.intent, order)).getResultCode(), null);
        TestSupport.waitUntil("the transfer", () -> UserUtils.getStateList("user_id=" + user).contains("\"qishu_total\":6"));
        assertEquals("第1/6期 本期应还：383", rowText(firstRow(yiFenQi())));
        SeletFenActivity after = Robolectric.buildActivity(SeletFenActivity.class).setup().get();
        ListView left = after.findViewById(R.id.selet_list);
        TestSupport.waitUntil("the quick loans", () -> left.getAdapter() != null);
        // The changed quick loan no longer appears among quick loans, and reopening the change
        // screen with the old intent is refused.
        assertEquals(0, left.getCount());
        Robolectric.buildActivity(MyInstallmentActivity.class, toInstalments).setup(); // the loan is gone
        TestSupport.waitUntil("the refusal", () -> "借款单不存在或已还清".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Creates a 3-instalment loan through UserUtils.applyStage with the chosen card, without the
     * screens, then opens the instalment list.
     */
    private YiFenQiActivity yiFenQiWithLoan() {
        chooseCard(null);
        UserUtils.applyStage("user_id=" + user + "&card_id=" + UserData.bankCardId
                + "&amount_count=3000&qishu=3&yue_gong_amount=1000&interest=60");
        return yiFenQi();
    }

    /**
     * Returns only once the list's adapter is set, so callers see the loaded list.
     */
    private static YiFenQiActivity yiFenQi() {
        YiFenQiActivity a = Robolectric.buildActivity(YiFenQiActivity.class).setup().get();
        ListView list = a.findViewById(R.id.fenqi_list);
        TestSupport.waitUntil("the instalment list", () -> list.getAdapter() != null);
        return a;
    }

    private static View firstRow(Activity a) {
        return firstRow((ListView) a.findViewById(R.id.fenqi_list));
    }

    /**
     * Waits for a laid-out child, so getChildAt(0) is the first row shown on screen.
     */
    private static View firstRow(ListView list) {
        TestSupport.waitUntil("a row", () -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.tv_item_fen_qishu)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Rethrows the checked IllegalAccessException as an AssertionError so the field can be read
     * inside a waitUntil lambda; setAccessible is called before this.
     */
    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * DOWN and UP at the same x and at the view's vertical middle, 50 ms apart, so the bar
     * receives a single tap at x.
     */
    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }

    /** Opens the protocol that the caller started for a result, agrees, and hands the result back. */
    private static Intent agree(Activity caller) {
        // Takes the latest activity started for a result as the protocol screen; the agree button
        // sets the result code that receiveResult passes back, and the caller goes on only after
        // that.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        UserProtocolActivity p = Robolectric.buildActivity(UserProtocolActivity.class, started.intent).setup().get();
        p.findViewById(R.id.user_pro_go).performClick();
        shadowOf(caller).receiveResult(started.intent, shadowOf(p).getResultCode(), null);
        return started.intent;
    }

    /** Taps the first card in BankCardActivity; returns that screen's result code. */
    private static int chooseCard(Intent intent) {
        // A null intent builds the screen as if opened on its own; tapping the first row chooses
        // that card, and callers rely on it setting UserData.bankCardId.
        BankCardActivity bank = Robolectric.buildActivity(BankCardActivity.class, intent).setup().get();
        ListView list = bank.findViewById(R.id.bank_listview);
        View row = firstRow(list);
        list.performItemClick(row, 0, 0);
        return shadowOf(bank).getResultCode();
    }

    /** Confirms the payment in UnifyPayActivity with the code the stand-in sent. */
    private UnifyPayActivity pay(Intent intent, String orderId) {
        UnifyPayActivity pay = Robolectric.buildActivity(UnifyPayActivity.class, intent).setup().get();
        // pay is an instance method because it reads the backend's code for the order; it waits
        // until that code exists before typing it.
        TestSupport.waitUntil("the payment code", () -> backend.lastCode(orderId) != null);
        ((EditText) pay.findViewById(R.id.et_unifpay_mms)).setText(backend.lastCode(orderId));
        pay.findViewById(R.id.tv_unifpay_huankuan).performClick();
        // The screen finishes on success, so isFinishing ends the wait before the toast is
        // checked.
        TestSupport.waitUntil("the payment", pay::isFinishing);
        assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
        return pay;
    }
}
