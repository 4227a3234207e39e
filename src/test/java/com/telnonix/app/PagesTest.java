/*
 * Checks the content screens: about, protocol, calculator and messages. Protocol types 2–4 post
 * form data to the backend instead of loading an asset. Robolectric's WebView keeps no posted
 * page, so PostingWebView, enabled through @Config only on the test that needs it, records the
 * post. posted then replays that post with NetUtils.doPost to read the page the backend returns.
 */
package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telnonix.app.activity.AboutActivity;
import com.telnonix.app.activity.CalculatorActivity;
import com.telnonix.app.activity.MessageActivity;
import com.telnonix.app.activity.UserProtocolActivity;
import com.telnonix.app.utils.NetUtils;
import com.telnonix.app.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.Scanner;

/** About, protocol pages, calculator, messages. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /** Robolectric's WebView keeps no posted page: this one records the last post. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The last posted URL and body; both stay null until postUrl is called.
         */
        String postedUrl, postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decodes the body with the platform default charset; the expected bodies below are
            // plain ASCII, so the comparison holds.
            postedData = new String(postData);
        }
    }

    private static String asset(String name) throws Exception {
        return new Scanner(RuntimeEnvironment.getApplication().getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void aboutShowsTheCompanyPage() throws Exception {
        WebView web = open(AboutActivity.class, null).findViewById(R.id.webView2);
        assertEquals("file:///android_asset/aboutConpany.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(asset("aboutConpany.html").contains("关于我们"));
    }

    private static UserProtocolActivity protocol(int type, String... extras) {
        // The protocol type travels as the intent's flags, as the loan screens send it: 2 for a
        // loan, 3 for instalments, 4 for turning a loan into instalments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProtocolActivity.class).setFlags(type);
        // extras alternate key and value; an odd count fails with an out-of-bounds index.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(UserProtocolActivity.class, intent);
    }

    /** The page the stand-in serves for the activity's post, fetched as the WebView would. */
    private static String posted(UserProtocolActivity a, String path, String data) {
        PostingWebView web = Shadow.extract(a.findViewById(R.id.webView));
        // URL and body are compared exactly, so the order in which the screen writes its
        // parameters is part of what is checked.
        assertEquals(com.telnonix.app.common.Constants.BaseUrl + path, web.postedUrl);
        assertEquals(data, web.postedData);
        return NetUtils.doPost(web.postedUrl, web.postedData);
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void protocolPagesShowTheAssetOrThePostedFigures() throws Exception {
        TestSupport.backend();
        // The saved phone is added by the protocol screens to each post, as phone=13912345678 in
        // the expected bodies shows.
        SharedPreferencesUtil.saveSharePreString(RuntimeEnvironment.getApplication(), "phone", "13912345678");
        UserProtocolActivity reg = protocol(1);
        assertEquals("file:///android_asset/zhuCe.html", shadowOf((WebView) reg.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(asset("zhuCe.html").contains("用户注册协议"));

        String page = posted(protocol(2, "borrowAmount", "1000"), "borrow/protocolHtml", "phone=13912345678&borrowAmount=1000");
        // The loan protocol for 1000 shows the phone, a fee of 30 and a total of 1030.
        assertTrue(page, page.contains("<td>13912345678</td>") && page.contains("<td>30</td>") && page.contains("<td>1030</td>"));
        // For instalments, the body lists interest, yueGongAmount and qishu before phone and
        // borrowAmount.
        page = posted(protocol(3, "borrowAmount", "3000", "interest", "60", "yueGongAmount", "1000", "qishu", "3"), "stage/protocolHtml",
                "interest=60&yueGongAmount=1000&qishu=3&phone=13912345678&borrowAmount=3000");
        assertTrue(page, page.contains("<td>3000</td>") && page.contains("<td>60</td>") && page.contains("<td>1000</td>"));
        UserProtocolActivity toStage = protocol(4, "order_id", "JK999999");
        page = posted(toStage, "borrow/protocolToStageHtml", "phone=13912345678&order_id=JK999999");
        assertTrue(page, page.contains("<td>JK999999</td>") && page.contains("借款转分期协议"));
        toStage.findViewById(R.id.user_pro_go).performClick();
        // Agreeing to this protocol finishes it with result code 100, the code that callers
        // receive through agree.
        assertEquals(100, shadowOf(toStage).getResultCode());
        assertTrue(toStage.isFinishing());
    }

    @Test
    public void calculatorShowsFeeAndTotal() {
        CalculatorActivity calc = open(CalculatorActivity.class, null);
        ((EditText) calc.findViewById(R.id.et_in_pay)).setText("1000");
        calc.findViewById(R.id.clicknum).performClick();
        // 1000 gives a fee of 1.00 and a total due of 1001.00, both shown with two decimals.
        assertEquals("1.00", ((TextView) calc.findViewById(R.id.numlixiday)).getText().toString());
        assertEquals("1001.00", ((TextView) calc.findViewById(R.id.yinhuankuan)).getText().toString());
        ((EditText) calc.findViewById(R.id.et_in_pay)).setText(".");
        calc.findViewById(R.id.clicknum).performClick(); // a lone point is no amount: the figures stay
        assertEquals("1001.00", ((TextView) calc.findViewById(R.id.yinhuankuan)).getText().toString());
    }

    @Test
    public void messagesShowsNoMessages() {
        ViewGroup content = open(MessageActivity.class, null).findViewById(android.R.id.content);
        // With no messages, the content view's first child is a text view reading 暂无消息.
        assertEquals("暂无消息", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
