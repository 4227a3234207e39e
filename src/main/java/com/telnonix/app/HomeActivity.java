/*
 * Shows the app's main tabbed screen, where four fragments share one container and are switched by
 * hiding all of them and then adding or showing the chosen one. On start, if a positive user id is
 * stored under the "token" preference, it logs in again with the saved phone and password and
 * fetches the user's status, each on its own thread. The login thread passes its result back
 * through the handler, which toasts, rewrites the stored id and may open ChangeGestureActivity. A
 * static instance field exposes the running activity.
 */
package com.telnonix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.telnonix.app.activity.ChangeGestureActivity;
import com.telnonix.app.activity.LoginActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.LoginEntity;
import com.telnonix.app.entity.UserStateEntity;
import com.telnonix.app.fragment.FindFragment;
import com.telnonix.app.fragment.HelperFragment;
import com.telnonix.app.fragment.HomeFragment;
import com.telnonix.app.fragment.MineFragment;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

import java.net.URLEncoder;

public class HomeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate just before the first setTabSelection call, because setTabSelection
     * uses it to begin every transaction.
     */
    public FragmentManager fragmentManager;

    private RadioButton rbHome, rbFind, rbMine,rbHelper;

    /**
     * Each tab fragment is created the first time its tab is chosen and then kept, so later
     * switches hide and show the same instance. Null means that tab was never opened.
     */
    private HomeFragment homeFragment;
    private HelperFragment helperFragment;
    private FindFragment findFragment;
    private MineFragment mineFragment;

    private Gson gson = new Gson();
    /**
     * Written by the login thread from the server reply, then read on the main thread when
     * LOGINSUCCEED arrives and stored as the new token.
     */
    private int user_id;
    /**
     * SUCCEED is sent by login only when no reply came back, and it just shows the text. FAILED
     * stores -1, which initData and the Mine tab treat as logged out because both require a value
     * above 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCEED:
                    ToastUtil.showShort(HomeActivity.this, (String) msg.obj);
                    break;
                case FAILED:
                    SharedPreferencesUtil.saveToken(getApplication(), "token", -1);
                    break;

                case LOGINSUCCEED:
                    // The "chenge" flag must be true and an int array must be stored under "run"
                    // before ChangeGestureActivity opens, with 1 passed as the intent flags value.
                    SharedPreferencesUtil.saveToken(getApplication(), "token", user_id);

                    //是否从修改手势过来在设置手势锁
                    boolean openChenge = SharedPreferencesUtil.getSharePreBoolean(getApplication(), "chenge", false);
                    //判断是否已经启动手势锁
                    if (openChenge && SharedPreferencesUtil.getInts(getApplication(), "run", null) != null) {
                        Intent intent = new Intent(HomeActivity.this, ChangeGestureActivity.class);
                        intent.setFlags(1);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    private String upText;
    private boolean levelUp;
    public static final int LOGINSUCCEED = 100;
    public static final int SUCCEED = 200;
    public static final int FAILED = 500;
    /**
     * Cached stored user id. A value above 0 means logged in; 0 (missing) and -1 (failed login) do
     * not.
     */
    private int token;
    private String phone,pwd;
    private UserStateEntity userStateEntity;
    private int newID;
    private String userName;
    public static HomeActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();
        initData();
        // This must come before setTabSelection(0). initData only starts threads, so it can run
        // earlier without the manager.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);
        instance = this;
    }

    /**
     * Index 0 is HomeFragment, 1 HelperFragment, 2 FindFragment and 3 MineFragment, all placed in
     * R.id.fl_home. For example, the first call with 3 creates and adds MineFragment, and a later
     * call with 3 only shows it again. An index outside 0 to 3 leaves every fragment hidden.
     */
    public void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);// 隐藏所有的Fragment

        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fl_home, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;

            case 1:
                if (helperFragment == null) {
                    helperFragment = new HelperFragment();
                    transaction.add(R.id.fl_home, helperFragment);
                } else {
                    transaction.show(helperFragment);
                }
                break;
            case 2:
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.fl_home, findFragment);
                } else {
                    transaction.show(findFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fl_home, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                break;
        }
        transaction.commit();
    }

    private int previous = 0;

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (helperFragment != null) {
            transaction.hide(helperFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    private void initData() {
        token = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
        if (token > 0) {
            login();
            getUserState();
        }
    }
    private void initView() {
        rbHome = (RadioButton) findViewById(R.id.rb_home);
        rbFind = (RadioButton) findViewById(R.id.rb_find);
        rbMine = (RadioButton) findViewById(R.id.rb_mine);

        rbHome.setOnClickListener(this);
        rbFind.setOnClickListener(this);
        rbMine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // No button here selects index 1.
        switch (v.getId()) {
            case R.id.rb_home:
                setTabSelection(0);
                break;
            case R.id.rb_find:
                setTabSelection(2);
                break;
            case R.id.rb_mine:
                // Reads the id again instead of using the cached field, since another screen may
                // have logged in or out. With no positive id it opens LoginActivity instead of the
                // Mine tab.
                token = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                    if (token>0) {
                        setTabSelection(3);
                    } else {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    }

                break;

            default:
                break;
        }
    }

    private void getUserState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取用户id
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String userState = null;
                if (id == 0) {
                    userState = "userID=";
                } else {
                    userState = "userID=" + id;
                }
                String data = UserUtils.getUserState(userState);

                if (!TextUtils.isEmpty(data)) {
                    userStateEntity = gson.fromJson(data, UserStateEntity.class);
                    UserData.status = userStateEntity.status;
                }

            }
        }).start();
    }

    private void login() {
        // Obtained before the thread starts, then filled and sent exactly once in whichever branch
        // runs.
        final Message message = Message.obtain();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String phone= SharedPreferencesUtil.getSharePreString(getApplication(),SharedPreferencesUtil.PHONE,"0");
                String pas=SharedPreferencesUtil.getSharePreString(getApplication(),"pwd","0");
                // Missing preferences fall back to "0". Only the password is URL-encoded.
                String params = "phone=" + phone + "&password=" + URLEncoder.encode(pas);
                String data = UserUtils.postLogin(params);
                if (!TextUtils.isEmpty(data)) {
                    LoginEntity loginEntity = gson.fromJson(data, LoginEntity.class);
                    int status = loginEntity.getStatus();
                    String msg = loginEntity.getMsg();
                    // These fields are copied from the reply before the status is checked, so a
                    // failed login overwrites them as well.
                    user_id = loginEntity.getUSER_ID();
                    HomeActivity.this.phone=loginEntity.getPd().getPhone();
                    pwd=loginEntity.getPd().getPassword();

                    if (status == 1) {
                        message.what = LOGINSUCCEED;
                        message.obj = msg;
                        handler.sendMessage(message);
                    } else {
                        message.what = FAILED;
                        message.obj = msg;

                        handler.sendMessage(message);
                    }

                } else {
                    message.what = SUCCEED;
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * newID is only stored and returned here; other classes can reach it through the static
     * instance.
     */
    public int getNewID() {
        return newID;
    }

    public void setNewID(int newID) {
        this.newID = newID;
    }
}
