/*
 * End-to-end Robolectric tests of the account screens, run through real activities. Fields are
 * typed and views clicked by id, and started intents are followed into the next activity. Outcomes
 * are read from toasts, shared preferences and the static UserData fields. TestSupport sets up
 * users and the backend state, and waitUntil polls for results that arrive after background work.
 * The saved token equals the user id a login returns, which is how several tests check who is
 * logged in.
 */
package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.telnonix.app.activity.ChangeGestureActivity;
import com.telnonix.app.activity.ChangePwdActivity;
import com.telnonix.app.activity.LoginActivity;
import com.telnonix.app.activity.RegisterActivity;
import com.telnonix.app.activity.SerachPwdActivity;
import com.telnonix.app.activity.SettingActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.LoginEntity;
import com.telnonix.app.entity.RuPassWordEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Register, login, automatic login, forgotten password, change password, log out, pay password, share. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Creates, starts and resumes the activity, leaving it visible.
     */
    private static <T extends Activity> T build(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The activity that {@code from} started, checked and brought up. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent TestSupport.nextStarted returns for from, checks that it targets cls,
        // then launches cls with that same intent so its extras arrive.
        Intent it = TestSupport.nextStarted(from);
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Polls because the toast follows background work; only the newest toast is compared, so a
     * later toast would hide the awaited text.
     */
    private static void toast(String text) {
        TestSupport.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * 0, the default, means no login is saved; logging out leaves it at 0.
     */
    private int token() {
        return SharedPreferencesUtil.getToken(app, "token", 0);
    }

    /**
     * Logs in with a direct UserUtils request and returns the user id from the reply, to compare
     * with the saved token.
     */
    private static int loginAtStandIn(String phone, String pwd) {
        return new Gson().fromJson(UserUtils.postLogin("phone=" + phone + "&password=" + pwd), LoginEntity.class).getUSER_ID();
    }

    /** Home opened, the user logged in, mine tab, settings. */
    private SettingActivity settings(String phone) throws Exception {
        HomeActivity home = build(HomeActivity.class);
        TestSupport.loggedInUser(phone, "abc123");
        click(home, R.id.rb_mine);
        // Lets the tab switch finish before the settings icon on the mine page is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.iv_mine_setting);
        return next(home, SettingActivity.class);
    }

    @Test
    public void registerWithSmsCodeThenLogsInAutomatically() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.backend();
        LoginActivity login = build(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        // With no phone typed, asking for a code only warns with the 11-digit phone toast and
        // leaves the button enabled.
        click(reg, R.id.tv_register_clickcode);
        assertEquals("请输入11位正确手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.tv_register_clickcode).isEnabled());
        type(reg, R.id.et_register_phone, phone);
        click(reg, R.id.tv_register_clickcode);
        toast("已发送短信，请注意查看");
        type(reg, R.id.et_register_mms, TestSupport.backend().lastCode(phone));
        type(reg, R.id.et_register_pwd, "abc123");
        // The mismatched repeat is typed on purpose: the first press fails on the unticked
        // agreement instead, which shows that the agreement is checked before the passwords are
        // compared.
        type(reg, R.id.et_register_repwd, "abc124");
        click(reg, R.id.tv_register_clickregister);
        assertEquals("您还没有同意易快借用户协议", ShadowToast.getTextOfLatestToast());
        click(reg, R.id.cb_register_agree);
        click(reg, R.id.tv_register_clickregister);
        assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_repwd, "abc123");
        click(reg, R.id.tv_register_clickregister);
        // Success finishes the register screen after an automatic login; LoginActivity is then
        // finishing too, and the new account's id is saved as the token.
        TestSupport.waitUntil("the automatic login", reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals(loginAtStandIn(phone, "abc123"), token());
        assertEquals(phone, SharedPreferencesUtil.getSharePreString(app, "phone", ""));
    }

    @Test
    public void loginSavesTokenAndReadsStatus() throws Exception {
        String phone = TestSupport.newPhone();
        int id = TestSupport.approvedUser(phone, 60);
        // Clears the saved login and the status fields, so the values asserted below can only come
        // from this login.
        SharedPreferencesUtil.saveToken(app, "token", 0);
        UserData.status = 0;
        UserData.userName = null;
        LoginActivity login = build(LoginActivity.class);
        type(login, R.id.et_login_user, phone);
        type(login, R.id.et_login_pwd, "abc124");
        click(login, R.id.tv_login);
        toast("手机号或密码错误");
        type(login, R.id.et_login_pwd, "abc123");
        click(login, R.id.tv_login);
        toast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(id, token());
        // Status arrives after the login toast, so it is polled for separately.
        TestSupport.waitUntil("the user status", () -> "张三".equals(UserData.userName));
        assertEquals(3, UserData.status);
    }

    @Test
    public void shareOnMineOpensChooserWithAppText() throws Exception {
        HomeActivity home = build(HomeActivity.class);
        TestSupport.loggedInUser(TestSupport.newPhone(), "abc123");
        click(home, R.id.rb_mine);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.rl_mine_share);
        // Sharing starts a chooser whose inner ACTION_SEND intent carries the share text.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我是分享文本"));
    }

    @Test
    public void startLogsInAgainReadsStatusAndAsksForGesture() throws Exception {
        TestSupport.approvedUser(TestSupport.newPhone(), 60);
        // The "chenge" flag, together with a pattern saved under "run", makes startup open
        // ChangeGestureActivity.
        SharedPreferencesUtil.saveSharePreBoolean(app, "chenge", true);
        SharedPreferencesUtil.saveInts(app, "run", new int[] {1, 2, 3, 6});
        UserData.status = 0;
        HomeActivity home = build(HomeActivity.class);
        Intent gesture = TestSupport.nextStarted(home);
        assertEquals(ChangeGestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertEquals(1, gesture.getFlags());
        TestSupport.waitUntil("the user status", () -> UserData.status == 3);
    }

    @Test
    public void forgottenPasswordIsReplacedAndLogsIn() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.loggedInUser(phone, "abc123");
        LoginActivity login = build(LoginActivity.class);
        click(login, R.id.tv_login_forgetpwd);
        SerachPwdActivity search = next(login, SerachPwdActivity.class);
        type(search, R.id.et_serach_phone, phone);
        click(search, R.id.tv_serach_getmmscode);
        toast("已发送短信，请注意查看");
        String code = TestSupport.backend().lastCode(phone);
        // Changes the first digit so the code is surely wrong: a leading 0 becomes 1 and anything
        // else becomes 0, e.g. 482913 becomes 082913.
        type(search, R.id.et_serach_code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        type(search, R.id.et_serach_newpwd, "new456");
        // A mismatched confirmation is rejected before the code is checked.
        type(search, R.id.et_serach_confirmpwd, "new457");
        click(search, R.id.tv_serch_pwd_done);
        assertEquals("2次输入新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_serach_confirmpwd, "new456");
        click(search, R.id.tv_serch_pwd_done);
        toast("验证码错误");
        // After a wrong code a new one is requested, and the next check uses that later code.
        click(search, R.id.tv_serach_getmmscode);
        toast("已发送短信，请注意查看");
        // Failed attempts keep the screen open and leave the saved password unchanged.
        assertFalse(search.isFinishing());
        assertEquals("abc123", SharedPreferencesUtil.getSharePreString(app, "pwd", ""));
        type(search, R.id.et_serach_code, TestSupport.backend().lastCode(phone));
        click(search, R.id.tv_serch_pwd_done);
        toast("修改密码成功");
        assertTrue(search.isFinishing());
        assertEquals("new456", SharedPreferencesUtil.getSharePreString(app, "pwd", ""));
        type(login, R.id.et_login_user, phone);
        type(login, R.id.et_login_pwd, "new456");
        click(login, R.id.tv_login);
        toast("登录成功");
    }

    @Test
    public void changePasswordLeadsToLoginAgain() throws Exception {
        String phone = TestSupport.newPhone();
        SettingActivity settings = settings(phone);
        click(settings, R.id.rl_setting_changpwd);
        ChangePwdActivity change = next(settings, ChangePwdActivity.class);
        type(change, R.id.et_change_pwd_writepwd, "abc123");
        type(change, R.id.et_change_pwd_writenewpwd, "xyz789");
        type(change, R.id.et_change_pwd_againwrite, "xyz780");
        click(change, R.id.tv_change_pwd_done);
        assertEquals("2次输入新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_change_pwd_againwrite, "xyz789");
        click(change, R.id.tv_change_pwd_done);
        // Success sends the user to LoginActivity with the exit extra set and asks them to log in
        // again; the server then accepts the new password.
        Intent login = TestSupport.nextStarted(change);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("exit", false));
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(loginAtStandIn(phone, "xyz789") > 0);
    }

    @Test
    public void logOutClearsTokenAndReopensHome() throws Exception {
        SettingActivity settings = settings(TestSupport.newPhone());
        // The static instance is captured before logging out, so the old home screen can be
        // checked afterwards.
        HomeActivity home = HomeActivity.instance;
        click(settings, R.id.tv_setting_exit);
        // Logging out resets the token at once and starts a fresh HomeActivity.
        assertEquals(0, token());
        Intent again = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(home.isFinishing());
    }

    /**
     * Asks the server through UserUtils.payPassWord with operation op and returns its result code;
     * the "40" and "10" the tests expect both end in 0, the codes toPay accepts.
     */
    private static String payState(String phone, String op, String old) {
        String s = UserUtils.payPassWord("phone=" + phone + "&newPayPassword=1&oldPayPassword=" + old + "&operationType=" + op);
        return new Gson().fromJson(s, RuPassWordEntity.class).getResultType();
    }

    /** Opens the pay password dialog once settings has asked the stand-in whether one is set; types into its fields. */
    private static void payDialog(SettingActivity s, int[] ids, String... texts) {
        // SettingActivity loads the pay password state into its private ruPassWordEntity field;
        // the dialog opens only after that, and ids must match the dialog it then shows.
        TestSupport.waitUntil("the pay password state", () -> ReflectionHelpers.getField(s, "ruPassWordEntity") != null);
        click(s, R.id.rl_setting_paypwd);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < texts.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(texts[i]);
        }
    }

    @Test
    public void payPasswordIsSetThenChanged() throws Exception {
        String phone = TestSupport.newPhone();
        payDialog(settings(phone), new int[] {R.id.setting_newpwd}, "123456");
        // Polls until operation 4 reports "40" for the newly set pay password.
        TestSupport.waitUntil("the pay password set", () -> "40".equals(payState(phone, "4", "1")));
        int[] change = {R.id.setting_oldpwd, R.id.setting_setnewpwd};
        // A fresh SettingActivity reloads the state now that a pay password exists, so its dialog
        // asks for the old and the new password.
        SettingActivity again = build(SettingActivity.class);
        // A wrong old password is refused; the same screen is then reused with the correct one.
        payDialog(again, change, "000000", "654321");
        toast("原支付密码错误");
        payDialog(again, change, "123456", "111111");
        toast("支付密码修改成功");
        assertEquals("10", payState(phone, "1", "111111"));
    }

    @Test
    public void payPasswordSetRefusedShowsTheReason() throws Exception {
        String phone = TestSupport.newPhone();
        SettingActivity s = settings(phone);
        TestSupport.waitUntil("the pay password state", () -> ReflectionHelpers.getField(s, "ruPassWordEntity") != null);
        // A pay password is set directly after the screen loaded the unset state, so the dialog
        // still offers a first-time set, and the server's refusal is shown as the toast.
        UserUtils.payPassWord("phone=" + phone + "&newPayPassword=222222&oldPayPassword=1&operationType=2");
        payDialog(s, new int[] {R.id.setting_newpwd}, "123456");
        toast("支付密码已设置");
    }

    @Test
    public void startKeepsTheLoginWhenTheNetworkIsDown() throws Exception {
        int id = TestSupport.loggedInUser(TestSupport.newPhone(), "abc123");
        // The network is cut before startup, and finally restores the backend so later tests are
        // unaffected.
        TestSupport.networkDown();
        try {
            build(HomeActivity.class);
            toast("亲，好像断网了哦");
            // A failed automatic login at startup keeps the saved token.
            assertEquals(id, token());
        } finally {
            TestSupport.backend();
        }
    }
}
