/*
 * Covers quick loans from start to finish: applying from the home screen through the protocol, a
 * pay-password dialog and a card choice; repaying with an SMS code; the my-loans summary; the find
 * list; and the customer-service entries. Setup outside the part under test, such as creating a
 * loan, choosing a card or paying, goes straight through UserUtils calls. The part under test is
 * driven through its screens with clicks and receiveResult. Figures that come from the backend are
 * awaited with TestSupport.waitUntil before they are asserted, and the static UserData fields are
 * set or cleared wherever a test depends on them.
 */
package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.activity.AskActivity;
import com.telnonix.app.activity.BankCardActivity;
import com.telnonix.app.activity.FalseActivity;
import com.telnonix.app.activity.MyBorrowActivity;
import com.telnonix.app.activity.RePayActivity;
import com.telnonix.app.activity.TelnoNixActivity;
import com.telnonix.app.activity.UnifyPayActivity;
import com.telnonix.app.activity.UserProtocolActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.BindCardEntity;
import com.telnonix.app.entity.FindEntity;
import com.telnonix.app.sprite.BankCard;
import com.telnonix.app.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Quick loan, repaying it, my loans, find, customer service. */
@RunWith(RobolectricTestRunner.class)
public class QuickLoanTest {

    @Test
    public void quickLoanThroughProtocolPayPasswordAndCard() throws Exception {
        TestSupport.approvedUser(TestSupport.newPhone(), 50);
        // Status is reset to 0 so the wait below shows HomeActivity fetching status 3 itself, and
        // the card fields are cleared so the loan has to ask for a card.
        UserData.status = 0;
        UserData.bankCardId = null;
        UserData.bankCardNow = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitUntil("the approved status", () -> UserData.status == 3);
        home.findViewById(R.id.ll_home_telnonix).performClick();
        // The intent the home entry started builds the loan screen, so it opens exactly as the tap
        // would open it.
        ActivityController<TelnoNixActivity> ctl = Robolectric.buildActivity(TelnoNixActivity.class, TestSupport.nextStarted(home)).setup();
        TelnoNixActivity loan = ctl.get();
        // With 50 passed to approvedUser, the screen shows a credit of 5000, and the available
        // maximum is also 5000 before any loan.
        TestSupport.waitUntil("the credit figures", () -> "5000".equals(text(loan, R.id.tv_telnonix_xinyongedu_money)));
        assertEquals("5000", text(loan, R.id.tv_telnonix_maxnum));
        assertEquals("0", text(loan, R.id.tv_telnonix_twoci));
        // the card's picture request reaches the background (its placeholder while it loads)
        assertEquals(R.mipmap.sanji, shadowOf(((ImageView) loan.findViewById(R.id.iv_telnonix_beijing)).getDrawable()).getCreatedFromResId());
        SeekBar amount = loan.findViewById(R.id.tv_telnonix_hualine);
        // With 5000 available the slider has 10 steps of 500: progress 4 is 2000 credited with a
        // fee of 60, and after the loan 3000 remains and the maximum drops to 6.
        assertEquals(10, amount.getMax());
        amount.setProgress(4);
        assertEquals("2000", text(loan, R.id.tv_telnonix_daozhangjinenum));
        assertEquals("60", text(loan, R.id.tv_telnonix_shouxufeiyongnum));

        // The first application stops at the card: with none chosen, the screen asks for one and
        // starts BankCardActivity for a result.
        agreeToProtocol(loan);
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult pick = shadowOf(loan).getNextStartedActivityForResult();
        assertEquals(BankCardActivity.class.getName(), pick.intent.getComponent().getClassName());
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class, pick.intent).setup().get();
        ListView lv = cards.findViewById(R.id.bank_listview);
        // Exactly one row is expected, the new user's single bound card.
        TestSupport.waitUntil("the card list", () -> lv.getChildCount() == 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Returning the card list's result lets the loan screen go on; with no pay password yet,
        // it opens a dialog that takes a new one in setting_newpwd.
        shadowOf(loan).receiveResult(pick.intent, shadowOf(cards).getResultCode(), null);

        AlertDialog setPwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) setPwd.findViewById(R.id.setting_newpwd)).setText("135790");
        TestSupport.waitUntil("the pay password to be set", () -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(setPwd.isShowing());
        Thread.sleep(300); // the screen asks again on its own thread whether a pay password is set

        // The second application passes the protocol and the card and asks for the existing
        // password in setting_etpwd; the success toast names the amount and the card's bank.
        agreeToProtocol(loan);
        AlertDialog askPwd = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) askPwd.findViewById(R.id.setting_etpwd)).setText("135790");
        TestSupport.waitUntil("the loan", () -> "借款申请成功，2000元将转入中国银行".equals(ShadowToast.getTextOfLatestToast()));

        // Cycling the controller through pause, stop, restart and resume runs the screen's
        // return-to-foreground path, after which the unpaid list must show the new loan.
        ctl.pause().stop().restart().resume();
        ListView unpaid = loan.findViewById(R.id.kuaijie_list);
        TestSupport.waitUntil("the unpaid loan", () -> unpaid.getAdapter() != null && unpaid.getAdapter().getCount() == 1);
        // The row is built from the adapter directly rather than read from the ListView's
        // children, so it does not depend on layout.
        View row = unpaid.getAdapter().getView(0, null, unpaid);
        assertEquals("借款金额：2000", text(row, R.id.tv_item_jie_money));
        // 2060 is the 2000 borrowed plus the fee of 60.
        assertEquals("应还总额：2060", text(row, R.id.tv_item_jie_all));
        assertEquals(6, amount.getMax());
        assertEquals("3000", text(loan, R.id.tv_telnonix_maxnum));
    }

    @Test
    public void repayQuickLoanWithSmsCode() throws Exception {
        int id = TestSupport.approvedUser(TestSupport.newPhone(), 50);
        String card = chooseCard(id);
        // The 1000 loan with interest 30 is created directly; only its repayment goes through
        // screens.
        UserUtils.postStage("user_id=" + id + "&borrow_amount=1000&card_id=" + card + "&pay_interest=30");
        ActivityController<TelnoNixActivity> ctl = Robolectric.buildActivity(TelnoNixActivity.class).setup();
        TelnoNixActivity loan = ctl.get();
        ListView unpaid = loan.findViewById(R.id.kuaijie_list);
        TestSupport.waitUntil("the unpaid loan", () -> unpaid.getChildCount() == 1);
        unpaid.getChildAt(0).performClick();
        // The order_id carried by the row's intent is the key used to look up the payment codes in
        // the backend.
        Intent toRepay = TestSupport.nextStarted(loan);
        String order = toRepay.getStringExtra("order_id");
        RePayActivity repay = Robolectric.buildActivity(RePayActivity.class, toRepay).setup().get();
        assertEquals("1000", text(repay, R.id.tv_repay_loannum));
        assertEquals("30", text(repay, R.id.tv_repay_intersetnum));
        assertEquals("1030", text(repay, R.id.tv_repay_allmoneynum));

        // Repay starts the payment screen and, as the awaited toast shows, has a code sent; first
        // keeps that code to check that the resent one replaces it.
        repay.findViewById(R.id.tv_repay_huankuan).performClick();
        Intent toPay = TestSupport.nextStarted(repay);
        assertEquals(card, toPay.getStringExtra("cardId"));
        TestSupport.waitUntil("the code", () -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        String first = TestSupport.backend().lastCode(order);
        UnifyPayActivity pay = Robolectric.buildActivity(UnifyPayActivity.class, toPay).setup().get();
        assertEquals("1030", text(pay, R.id.tv_unifpay_allmoneynum));
        assertEquals("中国银行", text(pay, R.id.tv_unifpay_cardname));
        pay.findViewById(R.id.tv_register_clickcode).performClick();
        TestSupport.waitUntil("a new code", () -> "验证码已重新发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = TestSupport.backend().lastCode(order);

        EditText sms = pay.findViewById(R.id.et_unifpay_mms);
        // Enters a code known to be wrong: the first code when a different one was resent, or "x"
        // if both match.
        sms.setText(first.equals(code) ? "x" : first);
        pay.findViewById(R.id.tv_unifpay_huankuan).performClick();
        TestSupport.waitUntil("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        sms.setText(code);
        pay.findViewById(R.id.tv_unifpay_huankuan).performClick();
        TestSupport.waitUntil("the payment", pay::isFinishing);
        assertEquals("还款成功", ShadowToast.getTextOfLatestToast());
        // asking for a code again once the order is paid is refused, and the button can be used again
        View resend = Robolectric.buildActivity(UnifyPayActivity.class, toPay).setup().get().findViewById(R.id.tv_register_clickcode);
        resend.performClick();
        TestSupport.waitUntil("the refused code", () -> "没有待确认的支付".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is enabled, so the user can ask again.
        assertTrue(resend.isEnabled());

        // Restarting the loan screen refreshes its list, which must empty once the loan is paid.
        ctl.pause().stop().restart().resume();
        TestSupport.waitUntil("the loan to leave the list", () -> unpaid.getAdapter().getCount() == 0);
    }

    @Test
    public void myLoansShowPaidLoansAndInstalments() throws Exception {
        int id = TestSupport.approvedUser(TestSupport.newPhone(), 80);
        String card = chooseCard(id);
        // Two orders are made and paid through UserUtils: a 1000 quick loan paid at 1030 with
        // interest, and a 3000 loan in 3 instalments whose first 1060 is paid.
        UserUtils.postStage("user_id=" + id + "&borrow_amount=1000&card_id=" + card + "&pay_interest=30");
        // The order_id comes from the unpaid-loan list, read before paying; field returns the
        // first match.
        pay(id, field(UserUtils.getBorrowList("is_pay_off=0&user_id=" + id), "order_id"), card, 1030);
        UserUtils.applyStage("user_id=" + id + "&card_id=" + card + "&amount_count=3000&qishu=3");
        pay(id, field(UserUtils.getStateList("user_id=" + id), "stage_order_id"), card, 1060);

        MyBorrowActivity mine = Robolectric.buildActivity(MyBorrowActivity.class).setup().get();
        ListView loans = mine.findViewById(R.id.myborrow_list_telnonix);
        ListView insts = mine.findViewById(R.id.myborrow_list_yifenqi);
        TestSupport.waitUntil("both lists", () -> loans.getAdapter() != null && insts.getAdapter() != null);
        // The summary shows an amount and a count for each kind: 1000 in 1 paid quick loan, and
        // 3000 in 1 instalment loan.
        assertEquals("1000", text(mine, R.id.tv_myborrow_money));
        assertEquals("1", text(mine, R.id.tv_myborrow_number));
        assertEquals("3000", text(mine, R.id.tv_myborrow_moneytwo));
        assertEquals("1", text(mine, R.id.tv_myborrow_numbertwo));
        assertEquals(1, loans.getAdapter().getCount());
        View paid = loans.getAdapter().getView(0, null, loans);
        assertEquals("借款金额：1000", text(paid, R.id.tv_item_myborrow_money));
        assertEquals("已还总额：1030", text(paid, R.id.tv_item_myborrow_info));
        assertEquals(1, insts.getAdapter().getCount());
        View inst = insts.getAdapter().getView(0, null, insts);
        assertEquals("借款金额：3000", text(inst, R.id.tv_item_myborrow_money));
        // The instalment row reports only the paid first period, at 1060.
        assertEquals("第1期 已还：1060", text(inst, R.id.tv_item_myborrow_info));
    }

    @Test
    public void findListOpensArticle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_find).performClick();
        // Switching to the find tab may post work to the main looper; idling it lets the list fill
        // before its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView find = home.findViewById(R.id.lv_find);
        String title = text(find.getChildAt(2), R.id.tv_item_find_title);
        // Position and id 2 match the child index; the article intent must carry index 2 and the
        // row's news item, whose title must equal the one shown.
        find.performItemClick(find.getChildAt(2), 2, 2);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(FalseActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("index", -1));
        assertEquals(title, ((FindEntity.NewsInfo) article.getSerializableExtra("newinfo")).getTitle());
        FalseActivity page = Robolectric.buildActivity(FalseActivity.class, article).setup().get();
        // Only checks that the article page loaded some URL.
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.webView3)).getLastLoadedUrl());
    }

    @Test
    public void customerServiceFromMortgageEntryAndMine() throws Exception {
        TestSupport.loggedInUser(TestSupport.newPhone(), "abc123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The mortgage entry opens no form: it shows a toast and opens AskActivity.
        home.findViewById(R.id.ll_home_diyajie).performClick();
        assertEquals("抵押贷请联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals(AskActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_mine_askcustomer).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(AskActivity.class.getName(), ask.getComponent().getClassName());
        AskActivity page = Robolectric.buildActivity(AskActivity.class, ask).setup().get();
        // The back arrow finishes the page.
        page.findViewById(R.id.iv_ask_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Taps apply, reads the loan protocol (type 2, the chosen amount) and agrees. */
    private static void agreeToProtocol(TelnoNixActivity loan) {
        // The apply click is expected to start the protocol for a result with flags 2 and
        // borrowAmount 2000, so this helper only fits after the slider has been set to progress 4.
        loan.findViewById(R.id.tv_telnonix_shenqingjiekuan).performClick();
        Intent protocol = shadowOf(loan).getNextStartedActivityForResult().intent;
        assertEquals(2, protocol.getFlags());
        assertEquals("2000", protocol.getStringExtra("borrowAmount"));
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, protocol).setup().get();
        page.findViewById(R.id.user_pro_go).performClick();
        shadowOf(loan).receiveResult(protocol, shadowOf(page).getResultCode(), null);
    }

    /** The user's first card, chosen as BankCardActivity does. */
    private static String chooseCard(int id) {
        // Parses the card list as BindCardEntity and takes its first entry, so the user must have
        // at least one bound card; both static fields are set so screens opened afterwards see a
        // chosen card.
        BindCardEntity cards = new Gson().fromJson(UserUtils.getCardList("user_id=" + id), BindCardEntity.class);
        UserData.bankCardNow = new BankCard();
        UserData.bankCardNow.setBindCard(cards.cardList.get(0));
        UserData.bankCardId = UserData.bankCardNow.getCardId();
        return UserData.bankCardId;
    }

    private static void pay(int id, String order, String card, int amount) throws Exception {
        // Requests a card payment for the full amount, then confirms it with the code the backend
        // issued for that order; lastCode is read after the first call, so it belongs to this
        // request.
        UserUtils.getCardPay("user_id=" + id + "&order_id=" + order + "&card_id=" + card + "&totalAmount=" + amount);
        UserUtils.getCommPay("order_id=" + order + "&veriCode=" + TestSupport.backend().lastCode(order) + "&card_id=" + card);
    }

    private static String field(String json, String name) {
        // Matches only string values written as "name":"value" with no space after the colon, and
        // returns the first one; a numeric value would not match and would fail the assertion.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        assertTrue(name, m.find());
        return m.group(1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity overload, for rows built from adapters.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
