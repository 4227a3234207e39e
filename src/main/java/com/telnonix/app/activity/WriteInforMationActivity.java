/*
 * Collects a loan applicant's profile on one form, scores it on the device and submits it, and
 * otherwise shows which review step the user has reached. Most fields are picked from fixed-choice
 * dialogs that write their label into a TextView. The name and ID are typed in, and the work city
 * comes back from a local WebView page through the JsFrom bridge. On submit, onClick checks that
 * the form is complete, commit snapshots the labels, getScore turns them into points, and a worker
 * thread posts everything as a query string. Results and bridge callbacks return to the main
 * thread through the shared handler, and UserData.status, refreshed by refreshUserState, decides
 * which panel getUserState shows.
 */
package com.telnonix.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.bangebar.RangeBar;
import com.telnonix.app.base.BaseActivity;
import com.telnonix.app.common.UserData;
import com.telnonix.app.entity.InfoEntity;
import com.telnonix.app.entity.UserStateEntity;
import com.telnonix.app.utils.SharedPreferencesUtil;
import com.telnonix.app.utils.ToastUtil;
import com.telnonix.app.utils.UserUtils;

/**
 * Acts as the click listener for every tappable view it wires, and fills in the initView and
 * initData overrides declared by BaseActivity.
 */
public class WriteInforMationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WriteInforMationActivity";
    /**
     * Message codes shared by commit's worker thread and the handler; SUCCEED and FAILED are
     * public, while READOVER is used only by the city bridge.
     */
    public static final int SUCCEED = 200;
    public static final int FAILED = 500;
    private final int READOVER = 888;
    /**
     * Three alternative panels: the form, a waiting panel and a finished panel; getUserState makes
     * one of them visible based on UserData.status.
     */
    private RelativeLayout rl_wtinfo_all, rl_wtinfo_wait, rl_wtinfo_over;
    private TextView tvWriteCommit, tvWriteSex, tvWriteAge, tvWriteHoKou, tvWriteMarry, tvWriteRecode,
            tvWritePosition, tvWriteWorkCity, tvWriteSalaryWay, tvWriteSalary, tvWriteHouse, tvWriteCar, tvWriteCredit,
            tvWritePurpose, tvWriteSexInfo, tvWriteAgeInfo, tvWriteHoKouInfo, tvWriteMarryInfo, tvWriteRecodeInfo,
            tvWritePositionInfo, tvWriteWorkCityInfo, tvWriteSalaryWayInfo, tvWriteSalaryInfo, tvWriteHouseInfo,
            tvWriteCarInfo, tvWriteCreditInfo, tvWritePurposeInfo;
    private ImageView ivWriteInfoBack, carphoto, idPhoto, bankPhoto;
    private EditText etWriteName, etWriteId;
    private UserStateEntity userStateEntity;
    private Gson gson = new Gson();
    /**
     * Snapshot of the form taken by commit on the main thread, so the worker thread and getScore
     * read plain strings rather than views.
     */
    private String user_name, user_certCard, user_sex, user_age, user_address, user_marriage,
            user_school, user_position, user_city, user_payInfo, user_monthPay, user_room, user_car, user_cardpay,
            user_payUse;
    private RangeBar rangeBar;
    /**
     * Runs on the main thread, where view updates and toasts must happen; both the JS bridge and
     * commit's worker thread post here instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READOVER:
                    // areaName was written by JsFrom before it posted READOVER, so the label shows
                    // the city just chosen.
                    tvWriteWorkCityInfo.setText(areaName);
                    break;
                case SUCCEED:
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    // Stores 0 under the "info" key, then starts a background status refresh
                    // before closing the screen; that thread keeps running after finish().
                    SharedPreferencesUtil.saveSharePreInt(getApplication(), "info", 0);
                    refreshUserState();
                    finish();
                    break;
                case FAILED:
                    ToastUtil.showShort(getBaseContext(), (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private Message message;
    /**
     * Filled only by the JsFrom bridge. areaName also serves as the work-city completeness check
     * in onClick, and both values go into the submitted query.
     */
    private String areaId, areaName;
    /**
     * Set only in initData when the launch flags equal 4; dydstatus is then "1" and commit appends
     * it as an extra parameter.
     */
    private String dydstatus;
    private boolean isdiya;
    private TextView tvAddBank;
    private TextView tvCash;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The layout holds all three panels at once; initView only binds and wires them, and
        // getUserState decides which one is visible.
        setContentView(R.layout.activity_write_infor_mation);
        rl_wtinfo_all = (RelativeLayout) findViewById(R.id.rl_wtinfo_all);
        rl_wtinfo_wait = (RelativeLayout) findViewById(R.id.rl_wtinfo_wait);
        rl_wtinfo_over = (RelativeLayout) findViewById(R.id.rl_wtinfo_wait2);

        ivWriteInfoBack = (ImageView) findViewById(R.id.iv_wtinfo_back);
        tvWriteCommit = (TextView) findViewById(R.id.tv_wtinfo_confirmcommit);
        tvWriteSex = (TextView) findViewById(R.id.tv_wtinfo_sex);
        tvWriteSexInfo = (TextView) findViewById(R.id.tv_wtinfo_sexinfo);
        tvWriteAgeInfo = (TextView) findViewById(R.id.tv_wtinfo_ageinfo);
        etWriteName = (EditText) findViewById(R.id.et_wtinfo_name);
        etWriteId = (EditText) findViewById(R.id.et_wtinfo_id);
        tvWriteAge = (TextView) findViewById(R.id.tv_wtinfo_age);
        tvWriteHoKou = (TextView) findViewById(R.id.tv_wtinfo_hukou);
        tvWriteHoKouInfo = (TextView) findViewById(R.id.tv_wtinfo_hukouinfo);
        tvWriteMarry = (TextView) findViewById(R.id.tv_wtinfo_marry);
        tvWriteMarryInfo = (TextView) findViewById(R.id.tv_wtinfo_marryinfo);
        tvWriteRecode = (TextView) findViewById(R.id.tv_wtinfo_recode);
        tvWriteRecodeInfo = (TextView) findViewById(R.id.tv_wtinfo_recodeinfo);
        tvWritePosition = (TextView) findViewById(R.id.tv_wtinfo_position);
        tvWritePositionInfo = (TextView) findViewById(R.id.tv_wtinfo_positioninfo);
        tvWriteWorkCity = (TextView) findViewById(R.id.tv_wtinfo_workcity);
        tvWriteWorkCityInfo = (TextView) findViewById(R.id.tv_wtinfo_workcityinfo);
        tvWriteSalaryWay = (TextView) findViewById(R.id.tv_wtinfo_salaryway);
        tvWriteSalaryWayInfo = (TextView) findViewById(R.id.tv_wtinfo_salarywayinfo);
        tvWriteSalary = (TextView) findViewById(R.id.tv_wtinfo_salary);
        tvWriteSalaryInfo = (TextView) findViewById(R.id.tv_wtinfo_salaryinfo);
        tvWriteHouse = (TextView) findViewById(R.id.tv_wtinfo_house);
        tvWriteHouseInfo = (TextView) findViewById(R.id.tv_wtinfo_houseinfo);
        tvWriteCar = (TextView) findViewById(R.id.tv_wtinfo_car);
        tvWriteCarInfo = (TextView) findViewById(R.id.tv_wtinfo_carinfo);
        tvWriteCredit = (TextView) findViewById(R.id.tv_wtinfo_creditcard);
        tvWriteCreditInfo = (TextView) findViewById(R.id.tv_wtinfo_creditcardinfo);
        tvWritePurpose = (TextView) findViewById(R.id.tv_wtinfo_purpose);
        tvWritePurposeInfo = (TextView) findViewById(R.id.tv_wtinfo_purposeinfo);
        rangeBar = (RangeBar) findViewById(R.id.range_staut);
        // Only the pickers, back, submit and the two panel buttons get listeners; the name and ID
        // inputs are read directly in commit.
        ivWriteInfoBack.setOnClickListener(this);
        tvWriteCommit.setOnClickListener(this);
        tvWriteSex.setOnClickListener(this);
        tvWriteAge.setOnClickListener(this);
        tvWriteHoKou.setOnClickListener(this);
        tvWriteMarry.setOnClickListener(this);
        tvWriteRecode.setOnClickListener(this);
        tvWritePosition.setOnClickListener(this);
        tvWriteWorkCity.setOnClickListener(this);
        tvWriteSalaryWay.setOnClickListener(this);
        tvWriteSalary.setOnClickListener(this);
        tvWriteHouse.setOnClickListener(this);
        tvWriteCar.setOnClickListener(this);
        tvWriteCredit.setOnClickListener(this);
        tvWritePurpose.setOnClickListener(this);

        // Buttons on the status panels that lead to card binding and to the cash screen.
        tvAddBank = (TextView) findViewById(R.id.tv_wtinfo_checked3);
        tvCash = (TextView) findViewById(R.id.tv_wtinfo_checked4);
        tvAddBank.setOnClickListener(this);
        tvCash.setOnClickListener(this);
        // The bar only displays progress: it is type 1 and disabled, and getUserState moves its
        // thumb instead of touch input.
        rangeBar.setType(1);
        rangeBar.setEnabled(false);

    }

    @Override
    public void initData() {
        // getFlags returns the whole flag bitmask, so this branch needs the value to equal 4
        // exactly, not merely to contain that bit.
        int flag = getIntent().getFlags();
        if (flag == 4) {
            // Forces status 0 so getUserState shows the form, and marks the submission to carry
            // dydstatus=1.
            UserData.status = 0;
            isdiya = true;
            dydstatus = "1";
        } else {
            // Runs on a background thread and updates UserData.status later. getUserState below
            // reads the value stored at this moment, so without the flag the panel reflects the
            // status held before this refresh.
            refreshUserState();
        }
        getUserState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_wtinfo_back:
                finish();
                break;
            case R.id.tv_wtinfo_sex:
                sex();
                break;
            case R.id.tv_wtinfo_age:
                age();
                break;
            case R.id.tv_wtinfo_hukou:
                hukou();
                break;
            case R.id.tv_wtinfo_marry:
                marry();
                break;
            case R.id.tv_wtinfo_recode:
                recode();
                break;
            case R.id.tv_wtinfo_position:
                position();
                break;
            case R.id.tv_wtinfo_workcity:
                workctiy();
                break;
            case R.id.tv_wtinfo_salaryway:
                salaryway();
                break;
            case R.id.tv_wtinfo_salary:
                salary();
                break;
            case R.id.tv_wtinfo_house:
                house();
                break;
            case R.id.tv_wtinfo_car:
                car();
                break;
            case R.id.tv_wtinfo_creditcard:
                credit();
                break;
            case R.id.tv_wtinfo_purpose:
                purpose();
                break;
            case R.id.tv_wtinfo_confirmcommit:
                // The trimmed name, every picker label and areaName must all be non-empty before
                // commit runs; otherwise a toast asks the user to complete the profile. The ID
                // number field is not part of this check.
                if (TextUtils.isEmpty(etWriteName.getText().toString().trim()) || TextUtils.isEmpty(tvWriteAgeInfo.getText()) || TextUtils.isEmpty(tvWriteSexInfo.getText()) || TextUtils.isEmpty(tvWriteHoKouInfo.getText()) ||
                        TextUtils.isEmpty(tvWriteMarryInfo.getText()) || TextUtils.isEmpty(tvWriteRecodeInfo.getText()) || TextUtils.isEmpty(tvWritePositionInfo.getText()) || TextUtils.isEmpty(tvWriteWorkCityInfo.getText()) ||
                        TextUtils.isEmpty(tvWriteSalaryWayInfo.getText()) || TextUtils.isEmpty(tvWriteSalaryInfo.getText()) ||
                        TextUtils.isEmpty(tvWriteHouseInfo.getText()) || TextUtils.isEmpty(tvWriteCarInfo.getText()) || TextUtils.isEmpty(tvWriteCreditInfo.getText()) || TextUtils.isEmpty(tvWritePurposeInfo.getText())
                        || TextUtils.isEmpty(areaName)) {
                    ToastUtil.showShort(getBaseContext(), "请完善资料后再提交");
                } else
                    commit();
                break;
            case R.id.tv_wtinfo_checked3:
                addBank();
                break;
            case R.id.tv_wtinfo_checked4:
                nowCash();
                break;
        }
    }

    /**
     * Both navigation helpers close this screen after starting the next one, so pressing back does
     * not return here.
     */
    private void addBank() {
        startActivity(new Intent(this, AddCardActivity.class));
        finish();
    }

    private void nowCash() {
        startActivity(new Intent(this, TelnoNixActivity.class));
        finish();
    }

    private void getUserState() {
        // Maps status to panel and progress step: 0 shows the form at step 0, 2 and 8 both show
        // the waiting panel at step 1, and 3 shows the finished panel at step 2. Any other value
        // changes no visibility and leaves the layout's defaults.
        switch (UserData.status) {
            case 0:
                rl_wtinfo_all.setVisibility(View.VISIBLE);
                rangeBar.setThumbIndices(0, 0);
                break;
            case 2:
                rangeBar.setThumbIndices(1, 0);
                rl_wtinfo_all.setVisibility(View.GONE);
                rl_wtinfo_wait.setVisibility(View.VISIBLE);
                break;
            case 3:
                rangeBar.setThumbIndices(2, 0);
                rl_wtinfo_all.setVisibility(View.GONE);
                // rl_wtinfo_over is bound to R.id.rl_wtinfo_wait2 in initView.
                rl_wtinfo_over.setVisibility(View.VISIBLE);
                break;
            case 8:
                rangeBar.setThumbIndices(1, 0);
                rl_wtinfo_all.setVisibility(View.GONE);
                rl_wtinfo_wait.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void commit() {
        // Views are read here on the main thread. The resulting strings are then used by getScore
        // and captured by the worker thread, which must not touch views.
        user_name = etWriteName.getText().toString().trim();
        user_certCard = etWriteId.getText().toString().trim();
        user_sex = tvWriteSexInfo.getText().toString().trim();
        user_age = tvWriteAgeInfo.getText().toString().trim();
        user_address = tvWriteHoKouInfo.getText().toString().trim();
        user_marriage = tvWriteMarryInfo.getText().toString().trim();
        user_school = tvWriteRecodeInfo.getText().toString().trim();
        user_position = tvWritePositionInfo.getText().toString().trim();
        user_city = tvWriteWorkCityInfo.getText().toString().trim();
        user_payInfo = tvWriteSalaryWayInfo.getText().toString().trim();
        user_monthPay = tvWriteSalaryInfo.getText().toString().trim();
        user_room = tvWriteHouseInfo.getText().toString().trim();
        user_car = tvWriteCarInfo.getText().toString().trim();
        user_cardpay = tvWriteCreditInfo.getText().toString().trim();
        user_payUse = tvWritePurposeInfo.getText().toString().trim();
        // The score is computed before the thread starts, from the snapshot just taken.
        int score = getScore();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                // The user id comes from shared preferences under "token", defaulting to 0 when
                // absent, and is sent as USER_ID.
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String param;
                // The two query strings are identical except that the isdiya branch adds
                // &dydstatus. Values are concatenated as they are, with no URL encoding applied
                // here.
                if (isdiya) {
                    param = "USER_ID=" + id + "&name=" + user_name + "&certCard=" + user_certCard + "&sex=" + user_sex +
                            "&age=" + user_age + "&domicilePlace=" + user_address + "&isMerried=" + user_marriage +
                            "&education=" + user_school + "&job=" + user_position + "&workPlace=" + user_city +
                            "&salarySlip=" + user_payInfo + "&inCome=" + user_monthPay + "&fixedAssets=" + user_room +
                            "&carStatus=" + user_car + "&creditCardAmount=" + user_cardpay + "&usageOfLoan=" + user_payUse +
                            "&totalScore=" + score + "&areaId=" + areaId + "&areaName=" + areaName + "&dydstatus=" + dydstatus;
                } else {
                    param = "USER_ID=" + id + "&name=" + user_name + "&certCard=" + user_certCard + "&sex=" + user_sex +
                            "&age=" + user_age + "&domicilePlace=" + user_address + "&isMerried=" + user_marriage +
                            "&education=" + user_school + "&job=" + user_position + "&workPlace=" + user_city +
                            "&salarySlip=" + user_payInfo + "&inCome=" + user_monthPay + "&fixedAssets=" + user_room +
                            "&carStatus=" + user_car + "&creditCardAmount=" + user_cardpay + "&usageOfLoan=" + user_payUse +
                            "&totalScore=" + score + "&areaId=" + areaId + "&areaName=" + areaName;
                }
                Log.d("用户完善信息", param);
                // A null or empty response is reported as a lost connection. A non-empty one is
                // parsed as InfoEntity, where status 1 means accepted and any other status shows
                // the server's message.
                String data = UserUtils.postInfo(param);
                if (!TextUtils.isEmpty(data)) {
                    InfoEntity infoEntity = gson.fromJson(data, InfoEntity.class);
                    if (infoEntity.getStatus() == 1) {
                        message.what = SUCCEED;
                        message.obj = infoEntity.getMsg();
                        // The worker only fills a Message and posts it; the toast, the refresh and
                        // finish() happen in the handler on the main thread.
                        handler.sendMessage(message);
                    } else {
                        message.what = FAILED;
                        message.obj = infoEntity.getMsg();
                        handler.sendMessage(message);
                    }
                } else {
                    message.what = FAILED;
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Each picker below follows one pattern: a list dialog whose chosen label is written into the
     * matching Info TextView. Those labels are sent to the server as they are and matched exactly
     * in getScore, so a label changed here must also be changed there, or that answer scores
     * nothing.
     */
    private void sex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] sex = new String[]{"男", "女"};
        builder.setItems(sex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // In getScore the first option adds 3 and the second adds 5.
                tvWriteSexInfo.setText(sex[which]);
            }
        });
        builder.show();
    }

    private void age() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 1, 2, 3, 5 and 1, in list order.
        final String[] age = new String[]{"22-25周岁", "26-29周岁", "30-39周岁", "40-48周岁", "48-55周岁"};
        builder.setItems(age, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteAgeInfo.setText(age[which]);
            }
        });
        builder.show();
    }

    private void hukou() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 10, 5 and 1, in list order.
        final String[] hukou = new String[]{"本地城市户口", "本地农村户口", "外地户口"};
        builder.setItems(hukou, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteHoKouInfo.setText(hukou[which]);
            }
        });
        builder.show();
    }

    private void marry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 10, 8, 5 and 0, in list order.
        final String[] marry = new String[]{"已婚有子女", "已婚无子女", "未婚", "离婚或其他"};
        builder.setItems(marry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteMarryInfo.setText(marry[which]);
            }
        });
        builder.show();
    }

    private void recode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 10, 8, 5, 4, 1 and 0, in list order.
        final String[] recode = new String[]{"研究生以上", "学士", "大专", "中专", "高中", "高中以下"};
        builder.setItems(recode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteRecodeInfo.setText(recode[which]);
            }
        });
        builder.show();
    }

    private void workctiy() {

        // Work city comes from a local HTML page rather than a list: the dialog holds a WebView
        // with JavaScript enabled and the JsFrom object exposed to the page under the name JsFrom.
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through bt_up.
        builder.setCancelable(false);
        builder.setView(inflate);
        final AlertDialog alertDialog = builder.show();
        final WebView webView = (WebView) inflate.findViewById(R.id.webView4);
        Button bt_up = (Button) inflate.findViewById(R.id.workcity_up);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/SelectArea.html");
        webView.addJavascriptInterface(new JsFrom(), "JsFrom");
        bt_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both calls only queue script in the page. Its answers come back asynchronously
                // through jsToAndroidId and jsToAndroidName, which set areaId and areaName, and
                // the dialog is dismissed right away without waiting for them.
                webView.loadUrl("javascript:showAreaID()");
                webView.loadUrl("javascript:getAreaNamebyID()");
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Bridge called from the page's script. Its methods run on a WebView background thread rather
     * than the main thread, which is why the name callback posts READOVER instead of setting the
     * label directly.
     */
    public class JsFrom {
        @JavascriptInterface
        public void jsToAndroidId(String str) {
            // Stored only, with no view update, so areaId shows up only in the submitted query.
            areaId = str;
        }

        @JavascriptInterface
        public void jsToAndroidName(String str) {
            areaName = str;
            Message message = Message.obtain();
            message.what = READOVER;
            handler.sendMessage(message);
        }
    }

    private void position() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 15, 10, 8, 5, 3 and 1, in list order.
        final String[] position = new String[]{"科教或公务员", "企业负责人", "部门经理", "私营业主", "部门主管", "一般员工"};
        builder.setItems(position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWritePositionInfo.setText(position[which]);
            }
        });
        builder.show();
    }

    private void salaryway() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The payroll method is submitted as salarySlip but does not enter getScore.
        final String[] salaryway = new String[]{"银行代发", "非银行代发"};
        builder.setItems(salaryway, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteSalaryWayInfo.setText(salaryway[which]);
            }
        });
        builder.show();
    }

    private void salary() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 15, 10, 7, 5, 3 and 1, in list order.
        final String[] salary = new String[]{"10000以上", "8001-10000", "5001-8000", "3001-5000", "2000-3000", "2000以下"};
        builder.setItems(salary, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteSalaryInfo.setText(salary[which]);
            }
        });
        builder.show();
    }

    private void house() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 10, 8, 5 and 0, in list order.
        final String[] house = new String[]{"完全产权房", "按揭5成以上", "按揭5成以下", "其他"};
        builder.setItems(house, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteHouseInfo.setText(house[which]);
            }
        });
        builder.show();
    }

    private void car() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 10, 5 and 0, in list order.
        final String[] car = new String[]{"有车无贷款", "有车有贷款", "无车"};
        builder.setItems(car, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteCarInfo.setText(car[which]);
            }
        });
        builder.show();
    }

    private void credit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // In getScore these options add 1, 3, 5, 7 and 10, in list order; getScore lists the cases
        // in a different order, which makes no difference to a switch.
        final String[] credit = new String[]{"3000-10000", "10000-20000", "20000-30000", "30000-50000", "50000以上"};
        builder.setItems(credit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWriteCreditInfo.setText(credit[which]);
            }
        });
        builder.show();
    }

    private void purpose() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The loan purpose is submitted as usageOfLoan and does not affect the score.
        final String[] purpose = new String[]{"创业", "消费"};
        builder.setItems(purpose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvWritePurposeInfo.setText(purpose[which]);
            }
        });
        builder.show();
    }

    /**
     * Sums fixed points for ten answers by exact label match, and a label with no matching case
     * adds nothing; name, ID, payroll method, purpose and city do not count. The lowest possible
     * total is 8 and the highest is 100. For example, the first sex option (3), the third age band
     * (3), the first choice for household, marriage, education, position, income, house and car
     * (10+10+10+15+15+10+10) and the top credit band (10) give 96.
     */
    private int getScore() {
        int score = 0;
        //性别-----------
        switch (user_sex) {
            case "男":
                score += 3;
                break;
            case "女":
                score += 5;
                break;
        }
        //年龄----------
        switch (user_age) {
            case "22-25周岁":
                score += 1;
                break;
            case "26-29周岁":
                score += 2;
                break;
            case "30-39周岁":
                score += 3;
                break;
            case "40-48周岁":
                score += 5;
                break;
            case "48-55周岁":
                score += 1;
                break;
        }
        //户口-----------
        switch (user_address) {
            case "本地城市户口":
                score += 10;
                break;
            case "本地农村户口":
                score += 5;
                break;
            case "外地户口":
                score += 1;
                break;
        }
        //婚姻状态-----------
        switch (user_marriage) {
            case "已婚有子女":
                score += 10;
                break;
            case "已婚无子女":
                score += 8;
                break;
            case "未婚":
                score += 5;
                break;
            case "离婚或其他":
                break;
        }
        //学历-----------
        switch (user_school) {
            case "研究生以上":
                score += 10;
                break;
            case "学士":
                score += 8;
                break;
            case "大专":
                score += 5;
                break;
            case "中专":
                score += 4;
                break;
            case "高中":
                score += 1;
                break;
            case "高中以下":
                break;
        }
        //职位-----------
        switch (user_position) {
            case "科教或公务员":
                score += 15;
                break;
            case "企业负责人":
                score += 10;
                break;
            case "部门经理":
                score += 8;
                break;
            case "私营业主":
                score += 5;
                break;
            case "部门主管":
                score += 3;
                break;
            case "一般员工":
                score += 1;
                break;
        }
        //工资月收入-----------
        switch (user_monthPay) {
            case "10000以上":
                score += 15;
                break;
            case "8001-10000":
                score += 10;
                break;
            case "5001-8000":
                score += 7;
                break;
            case "3001-5000":
                score += 5;
                break;
            case "2000-3000":
                score += 3;
                break;
            case "2000以下":
                score += 1;
                break;
        }
        //房产----------
        switch (user_room) {
            case "完全产权房":
                score += 10;
                break;
            case "按揭5成以上":
                score += 8;
                break;
            case "按揭5成以下":
                score += 5;
                break;
            case "其他":
                break;
        }
        //车----------
        switch (user_car) {
            case "有车无贷款":
                score += 10;
                break;
            case "有车有贷款":
                score += 5;
                break;
            case "无车":
                break;
        }
        //信用卡额度-----------
        switch (user_cardpay) {
            case "10000-20000":
                score += 3;
                break;
            case "20000-30000":
                score += 5;
                break;
            case "30000-50000":
                score += 7;
                break;
            case "50000以上":
                score += 10;
                break;
            case "3000-10000":
                score += 1;
                break;
        }
        return score;
    }

    /**
     * Fetches the current review status for the stored user id in the background and writes it to
     * the static UserData.status, where getUserState reads it. An empty or null response leaves
     * the old status in place.
     */
    private void refreshUserState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int id = SharedPreferencesUtil.getToken(getApplication(), "token", 0);
                String param;
                // Both branches build the same userID parameter, so an id of 0 is sent as it is.
                if (id == 0) {
                    param = "userID=" + id;
                } else {
                    param = "userID=" + id;
                }
                String data = UserUtils.getUserState(param);
                if (!TextUtils.isEmpty(data)) {
                    userStateEntity = gson.fromJson(data, UserStateEntity.class);
                    // Only the shared status is updated here; this screen's panels are not redrawn
                    // by this call.
                    UserData.status = userStateEntity.status;
                }
            }
        }).start();
    }
}
