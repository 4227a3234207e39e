package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.telnonix.app.activity.LoginActivity;
import com.telnonix.app.activity.SplashActivity;
import com.telnonix.app.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J1 start and J2 home tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstOpenShowsGuidePagesThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pages = splash.findViewById(R.id.splash_viewpager);
        View open = splash.findViewById(R.id.iv_splash_open);
        TestSupport.waitUntil("the guide pages", () -> pages.getVisibility() == View.VISIBLE);
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(open.getVisibility() != View.VISIBLE);
        pages.setCurrentItem(1);
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterOpenGoesHomeAfterTheTimer() {
        SharedPreferencesUtil.saveSharePreInt(RuntimeEnvironment.getApplication(), "first_open", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        Intent home = TestSupport.nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheTimerOpensNoHome() throws Exception {
        SharedPreferencesUtil.saveSharePreInt(RuntimeEnvironment.getApplication(), "first_open", 1);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void tabsShowFindEntriesAndMineAsksForLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rb_find).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView find = home.findViewById(R.id.lv_find);
        assertEquals(5, find.getAdapter().getCount());
        home.findViewById(R.id.rb_mine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
