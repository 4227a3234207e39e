/*
 * Logs a user in with a phone number and password and stores the session. onClick trims both
 * fields on every click, and the login tap checks them before calling login. login posts to the
 * server on a worker thread and sends LOGINSUCCEED or FAILED to handler. On success handler saves
 * the user id as "token", plus name, password and phone, in SharedPreferences. getUserState then
 * reads that token back to fill UserData, and the screen closes.
 */
package com.telnonix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.HomeActivity;
import com.telnonix.app.R;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.LoginEntity;
import com.telnonix.app.entity.UserStateEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.ToolUtils;
import com.telnonix.app.utils.UserUtils;

import java.net.URLEncoder;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private ImageView ivLoginClose;
    //微信
    private ImageView ivWeiXin;
    //微博
    private ImageView ivWeiBo;
    //QQ
    private ImageView ivQQ;
    //登陆
    private TextView tvLogin;
    //注册
    private TextView tvRegister;
    //忘记密码
    private TextView tvForgetPwd;
    //用户
    private EditText etUser;
    //密码
    private EditText etPwd;
    //	token
    private int user_id;
    
    //  用户填写的用户 密码
    private String user,pwd,getpwd;
    /**
     * Message codes: LOGINSUCCEED is sent only by login, while SUCCEED and FAILED are also used by
     * InstallmentActivity and MyBorrowActivity; 500 stays apart from 100 and 200.
     */
    public static final int LOGINSUCCEED = 100;
    public static final int SUCCEED = 200;
    public static final int FAILED = 500;
    private String phone;
    private String userName;
    private Gson gson;
    private Message message;
    /**
     * Read from the "exit" Intent extra in initView, false when absent; when true, leaving by the
     * close button or back opens HomeActivity before this screen finishes.
     */
    private boolean exit;
    /**
     * Set to this activity in initData so that it can be reached through a static field.
     */
    public static LoginActivity instance;
    private UserStateEntity userStateEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        exit = getIntent().getBooleanExtra("exit",false);
        ivLoginClose = (ImageView) findViewById(R.id.iv_login_close);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPwd = (TextView) findViewById(R.id.tv_login_forgetpwd);
        etUser = (EditText) findViewById(R.id.et_login_user);
        etPwd = (EditText) findViewById(R.id.et_login_pwd);
        //监听
        ivLoginClose.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }
    @Override
    public void initData() {
        gson = new Gson();
        instance = this;
    }
    /**
     *  控件的监听调度
     * @param v
     */
    @Override
    public void onClick(View v) {
    	// Read before the switch, so every click, not only login, refreshes user and pwd; login()
    	// later reads these fields from its worker thread.
    	user = etUser.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        switch (v.getId()){
        	//退出
            case R.id.iv_login_close:
            	if(exit)
            	{
            		startActivity(new Intent(this,HomeActivity.class));
            	}
                finish();
                break;
            //忘记密码
            case R.id.tv_login_forgetpwd:
                startActivity(new Intent(this,SerachPwdActivity.class));
                break;
            //登陆 Login
            case R.id.tv_login: 
            	
            	  // 判断用户名是否是一个手机号，是则发起登陆请求
                  if(ToolUtils.isMobileNO(user) && !TextUtils.isEmpty(user))
                  {
                      if(!TextUtils.isEmpty(pwd)){
                          login();
                      }else{
                          ToastUtil.showShort(getBaseContext(),"请输入密码");
                      }
                  }else {
                      ToastUtil.showShort(getBaseContext(),"请输入11位正确手机帐号");
                  } 
                break;
            // 注册
            case R.id.tv_register:
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    //  登陆
    private void login()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                gson = new Gson();
                Message message = Message.obtain();
                // The password is URL-encoded so that characters such as & or = cannot split the
                // form fields.
                String params = "phone="+user+"&password="+URLEncoder.encode(pwd);
                String entity = UserUtils.postLogin(params);
                if (!TextUtils.isEmpty(entity)){
                	
                    LoginEntity loginEntity = gson.fromJson(entity,LoginEntity.class);
                    int status = loginEntity.getStatus();
                    String msg = loginEntity.getMsg();
                    // user_id, phone and getpwd are taken from the reply before the status check,
                    // so they are set on failure too; the parse only gets this far when getPd()
                    // returns an object.
                    user_id = loginEntity.getUSER_ID();
                    //  getPd------    一个包含部分个人信息的参数
                    phone = loginEntity.getPd().getPhone();
                    getpwd = loginEntity.getPd().getPassword();
                    // The fields above are set before sendMessage, so the handler sees them when
                    // it stores the session.
                    if(status == 1){
                        message.what = LOGINSUCCEED;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }else{
                        message.what = FAILED;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }
                }else{
                    message.what = FAILED;
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    //  获取用户状态
    private void getUserState()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the token that the LOGINSUCCEED branch has just saved, so saveToken must
                // stay ahead of the getUserState call.
                int user_id = SharedPreferencesUtil.getToken(LoginActivity.this.getApplication(),"token",0);
                String params = "userID="+user_id;
                String entity = UserUtils.getUserState(params);
                if (!TextUtils.isEmpty(entity)) {
                    // Fills the shared UserData.status and userName from the reply; nothing is
                    // reported back, and an empty reply leaves them unchanged.
                    userStateEntity = gson.fromJson(entity,UserStateEntity.class);
                    UserData.status = userStateEntity.status;
                    UserData.userName = userStateEntity.getPd().getUsername();
                }
            }
        }).start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the close button and returns true so that the default back handling does
        // not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
        	if(exit)
        	{
        		startActivity(new Intent(this,HomeActivity.class));
        	}
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Handler
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case LOGINSUCCEED:
                	// 提示登陆成功，保存token等用户信息
                    ToastUtil.showShort(getBaseContext(),"登录成功");
                    // The token must be saved before getUserState below, which reads it from
                    // SharedPreferences; finish runs right away while that request goes on in its
                    // own thread.
                    SharedPreferencesUtil.saveToken(LoginActivity.this.getApplication(),"token",user_id);
                    SharedPreferencesUtil.saveSharePreString(LoginActivity.this.getApplication(), "user_name", userName);
                    SharedPreferencesUtil.saveSharePreString(LoginActivity.this.getApplication(), "pwd", pwd);
                    UserData.userName = userName;
                    SharedPreferencesUtil.saveSharePreString(LoginActivity.this.getApplication(), "phone", phone);
                    getUserState();
                    finish();
                    break;
                case FAILED:
                    ToastUtil.showShort(getBaseContext(),(String) msg.obj);
                    break;
                // SUCCEED is never sent from this activity; it is shown as a plain toast, like
                // FAILED.
                case SUCCEED:
                    ToastUtil.showShort(getBaseContext(),(String) msg.obj);
                    break;
                default:
                    break;
            }
        };
    };

}
