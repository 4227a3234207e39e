/*
 * Robolectric tests of the bank card screens: binding a card through AddCardActivity, deleting a
 * card by swipe and picking one on BankCardActivity's list, the wallet's balance page, and
 * BankCard's mapping from bank name to icon, background and card type. Touches are built as
 * MotionEvents and dispatched straight to the list. Outcomes are checked both on the views and in
 * the card list the server returns through UserUtils.
 */
package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.activity.AddCardActivity;
import com.telnonix.app.activity.BalanceActivity;
import com.telnonix.app.activity.BankCardActivity;
import com.telnonix.app.activity.MyWalletActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.BindCardEntity;
import com.telnonix.app.sprite.BankCard;
import com.telnonix.app.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Bank cards, wallet, and the bank mapping of BankCard. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void bindChooseAndUnbindCards() throws Exception {
        String phone = TestSupport.newPhone();
        int id = TestSupport.approvedUser(phone, 50);
        UserData.bankCardNow = null;
        UserData.bankCardId = null;
        // The controller is kept so the screen can be cycled through restart to reload its list.
        ActivityController<BankCardActivity> ctl = Robolectric.buildActivity(BankCardActivity.class).setup();
        BankCardActivity cards = ctl.get();
        ListView lv = cards.findViewById(R.id.bank_listview);
        // A new approved user is expected to start with one bound card.
        TestSupport.waitUntil("the bound card", () -> lv.getChildCount() == 1);

        cards.findViewById(R.id.addcard).performClick();
        AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class, TestSupport.nextStarted(cards)).setup().get();
        Spinner banks = add.findViewById(R.id.card_spinner);
        // The spinner lists six banks; entry 3 is the one bound here and asserted by name later.
        assertEquals(6, banks.getCount());
        banks.setSelection(3);
        // Lets the selection reach the spinner's selected view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("中国农业银行", ((TextView) banks.getSelectedView()).getText().toString());
        ((EditText) add.findViewById(R.id.tv_addbank_user2)).setText("张三");
        ((EditText) add.findViewById(R.id.et_addbank_cardid)).setText("6228480010002223333");
        ((EditText) add.findViewById(R.id.et_addbank_phone)).setText(phone);
        add.findViewById(R.id.tv_addbank_next).performClick();
        TestSupport.waitUntil("the card to be bound", add::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // Pausing and restarting the activity makes it fetch the list again, now with two rows.
        ctl.pause().stop().restart().resume();
        TestSupport.waitUntil("both cards", () -> lv.getChildCount() == 2);
        // The new card is the second row, with its number masked down to the last four digits.
        assertRow(lv, 1, "中国农业银行", R.mipmap.bank_nong, "**** **** **** 3333");

        // A 100-pixel leftward swipe on the first row makes child 1 of that row visible; for left
        // swipes that child is the menu strip placed after the content.
        swipe(lv, 0);
        assertEquals(View.VISIBLE, ((ViewGroup) lv.getChildAt(0)).getChildAt(1).getVisibility());
        // A tap 45 pixels from the right edge lands on the open menu and deletes the first card;
        // the remaining row must be the newly bound bank, and the server must agree.
        tap(lv, 0, lv.getWidth() - 45);
        TestSupport.waitUntil("the first card to go", () -> lv.getChildCount() == 1
                && "中国农业银行".equals(text(lv.getChildAt(0), R.id.tv_item_bankcard_name)));
        BindCardEntity left = new Gson().fromJson(UserUtils.getCardList("user_id=" + id), BindCardEntity.class);
        assertEquals(1, left.cardList.size());
        assertEquals("中国农业银行", left.cardList.get(0).bankName);

        // A tap at x 20 lands on the content of a row with no menu open, so it picks the card:
        // UserData takes it, and the screen returns 200 and finishes.
        tap(lv, 0, 20);
        assertEquals(left.cardList.get(0).id, UserData.bankCardId);
        assertEquals("中国农业银行", UserData.bankCardNow.getBankName());
        assertEquals(200, shadowOf(cards).getResultCode());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void walletShowsAvailableAmountAndOpensCards() throws Exception {
        int id = TestSupport.approvedUser(TestSupport.newPhone(), 50);
        BindCardEntity cards = new Gson().fromJson(UserUtils.getCardList("user_id=" + id), BindCardEntity.class);
        // Borrows 1500 on the user's first card; the balance page is then expected to show 3500
        // available.
        UserUtils.postStage("user_id=" + id + "&borrow_amount=1500&card_id=" + cards.cardList.get(0).id + "&pay_interest=45");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.rl_mywallet_balance).performClick();
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, TestSupport.nextStarted(wallet)).setup().get();
        TestSupport.waitUntil("the available amount", () -> "3500".equals(text(balance.getWindow().getDecorView(), R.id.tv_balance_money)));
        balance.findViewById(R.id.iv_balance_back).performClick();
        assertTrue(balance.isFinishing());
        wallet.findViewById(R.id.rl_mywallet_card).performClick();
        assertEquals(BankCardActivity.class.getName(), TestSupport.nextStarted(wallet).getComponent().getClassName());
    }

    /** Each bank of the add-card list, bound with the code AddCardActivity sends, shows its own icon, background and card type. */
    @Test
    public void bankNamesMapToTheirIconsAndCodes() {
        String[] names = {"中国银行", "中国工商银行", "光大银行", "中国农业银行", "中信银行", "兴业银行"};
        int[] icons = {R.mipmap.bank_zhong, R.mipmap.bank_gong, R.mipmap.bank_guang, R.mipmap.bank_nong, R.mipmap.bank_zhong94, R.mipmap.bank_xing};
        int[] backs = {R.mipmap.zhong_back, R.mipmap.gong_back, R.mipmap.guang_back, R.mipmap.nong_back, R.mipmap.zhong94_back, R.mipmap.xing_back};
        for (int i = 0; i < names.length; i++) {
            // BindCard is an inner class, so it needs an enclosing BindCardEntity.
            BindCardEntity.BindCard bound = new BindCardEntity().new BindCard();
            bound.bankName = names[i];
            bound.bankType = new BankCard().getBankTypeDic(names[i]);
            bound.id = "7";
            BankCard card = new BankCard();
            card.setBindCard(bound);
            assertEquals(names[i], icons[i], card.getCardIcon());
            assertEquals(names[i], backs[i], card.getCardBack());
            assertEquals(names[i], "储蓄卡", card.getCardType());
        }
    }

    /**
     * Checks the row's name and masked number, and its icon by the resource id Robolectric records
     * for the drawable.
     */
    private static void assertRow(ListView lv, int pos, String name, int icon, String no) {
        View row = lv.getChildAt(pos);
        assertEquals(name, text(row, R.id.tv_item_bankcard_name));
        assertEquals(no, text(row, R.id.tv_item_bankcard_no));
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_item_bankcard_icon)).getDrawable()).getCreatedFromResId());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds one event whose down time equals its event time, at list coordinates, and dispatches
     * it to the list itself so parent views take no part; the event is recycled afterwards.
     */
    private static void touch(ListView lv, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        lv.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Vertical centre of the visible child at pos.
     */
    private static float middle(ListView lv, int pos) {
        View row = lv.getChildAt(pos);
        return row.getTop() + row.getHeight() / 2f;
    }

    /**
     * Down 20 pixels from the right edge, then move and release 100 pixels further left on the
     * same line: a purely horizontal leftward swipe.
     */
    private static void swipe(ListView lv, int pos) {
        float y = middle(lv, pos);
        touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 20, y);
        touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 120, y);
        touch(lv, MotionEvent.ACTION_UP, lv.getWidth() - 120, y);
    }

    /**
     * Down and up at one point, then 500 ms of main-looper time so posted clicks and delayed work
     * run.
     */
    private static void tap(ListView lv, int pos, float x) {
        float y = middle(lv, pos);
        touch(lv, MotionEvent.ACTION_DOWN, x, y);
        touch(lv, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
