package com.telnonix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.telnonix.app.common.Constants;
import com.telnonix.app.entity.LoginEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.UserUtils;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Starts the backend stand-in once, on the port that telnonix.base_url names; waits for the app's threads. */
public final class TestSupport {
    private static Backend backend;
    private static long lastPhone = 13800000000L;

    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start(URI.create(Constants.BaseUrl).getPort());
        }
        return backend;
    }

    /** Stops the stand-in, as a network that is down; the next backend() starts a fresh one. */
    public static synchronized void networkDown() {
        backend.stop();
        backend = null;
    }

    /** A phone number no other test has used. */
    public static synchronized String newPhone() {
        return String.valueOf(++lastPhone);
    }

    /** Registers a user at the stand-in and keeps the login as LoginActivity does; returns the user id. */
    public static int loggedInUser(String phone, String pwd) throws Exception {
        backend();
        UserUtils.postMmsCode("phone=" + phone);
        UserUtils.postRegister("phone=" + phone + "&code=" + backend.lastCode(phone) + "&password=" + pwd + "&shareCode=");
        LoginEntity login = new Gson().fromJson(UserUtils.postLogin("phone=" + phone + "&password=" + pwd), LoginEntity.class);
        android.content.Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.saveToken(app, "token", login.getUSER_ID());
        SharedPreferencesUtil.saveSharePreString(app, "phone", phone);
        SharedPreferencesUtil.saveSharePreString(app, "pwd", pwd);
        return login.getUSER_ID();
    }

    /** A logged-in user whose information the stand-in approved (credit line = score x 100, down to 500), with one bank card. */
    public static int approvedUser(String phone, int totalScore) throws Exception {
        int id = loggedInUser(phone, "abc123");
        UserUtils.postInfo("USER_ID=" + id + "&name=张三&certCard=110101199001011234&sex=男&age=30&domicilePlace=北京"
                + "&isMerried=已婚&education=本科&job=一般员工&workPlace=北京市&salarySlip=银行代发&inCome=8000"
                + "&fixedAssets=有房&carStatus=无车&creditCardAmount=10000&usageOfLoan=消费&totalScore=" + totalScore
                + "&areaId=110100&areaName=北京市");
        UserUtils.addCard("user_id=" + id + "&accountName=张三&mobile=" + phone + "&bankName=中国银行"
                + "&accountNo=6217000010001234567&bankType=1041000");
        return id;
    }

    /** Runs the main looper until the condition holds (the app's network threads post back to it). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}
