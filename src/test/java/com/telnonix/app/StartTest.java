package com.telnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.telnonix.app.activity.LoginActivity;
import com.telnonix.app.activity.SplashActivity;
import com.telnonix.app.fragment.FindFragment;
import com.telnonix.app.fragment.HomeFragment;
import com.telnonix.app.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Start and home tabs. */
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
        Robolectric.buildActivity(SplashActivity.class).setup().destroy(); // a run's first screen loads slowly: not within the timer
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
        // the view is made again while the fragment stays, as on detach and attach
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment findTab = fm.getFragments().stream().filter(f -> f instanceof FindFragment).findFirst().get();
        fm.beginTransaction().detach(findTab).commitNow();
        fm.beginTransaction().attach(findTab).commitNow();
        assertEquals(5, ((ListView) home.findViewById(R.id.lv_find)).getAdapter().getCount());
        home.findViewById(R.id.rb_mine).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home banner's page thread lives as long as the home tab's view. */
    @Test
    public void bannerThreadEndsWithTheHomeView() {
        int others = bannerThreads();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitUntil("the banner thread", () -> bannerThreads() == others + 1);
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment tab = fm.findFragmentById(R.id.fl_home);
        fm.beginTransaction().detach(tab).commitNow();
        TestSupport.waitUntil("the banner thread to end", () -> bannerThreads() == others);
        fm.beginTransaction().attach(tab).commitNow();
        TestSupport.waitUntil("one banner thread again", () -> bannerThreads() == others + 1);
    }

    private static int bannerThreads() {
        return (int) Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(HomeFragment.class.getName() + "$"))).count();
    }
}
