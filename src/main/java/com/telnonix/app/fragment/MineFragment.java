/*
 * Builds the personal-centre screen. onCreateView inflates the layout, then initView looks up each
 * clickable row and registers the fragment itself as their shared click listener, and initData
 * creates the Gson instance. Every tap lands in onClick, which switches on the view id and either
 * starts the matching activity, opens the ShareSDK share panel through showShare, or shows a short
 * toast. mContext is only assigned inside initView, so it stays null until onCreateView has run.
 */
package com.telnonix.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.activity.AboutActivity;
import com.telnonix.app.activity.AskActivity;
import com.telnonix.app.activity.MyBorrowActivity;
import com.telnonix.app.activity.MyWalletActivity;
import com.telnonix.app.activity.SeletFenActivity;
import com.telnonix.app.activity.SettingActivity;
import com.telnonix.app.activity.UserProtocolActivity;
import com.telnonix.app.entity.ServiceFeeEntity;
import com.telnonix.app.utils.ToastUtil;

/**
 * 个人中心
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private ImageView ivSetting;
    private Context mContext = null;
    /**
     * Root of the inflated layout; initView finds every child through it, so it must be assigned
     * before initView is called.
     */
    private View view;
    //贷款
    private RelativeLayout rlLoan;
    //钱包
    private RelativeLayout rlWallet;
    //关于我们
    private RelativeLayout rlAboutus;
    //去评价
    private RelativeLayout rlEvaluation;
    //分享
    private RelativeLayout rlShare;
    //咨询客服
    private RelativeLayout rlAskCustomer;
    //实体类
    private ServiceFeeEntity serviceFeeEntity;
    //解析数据Gson
    private Gson gson;
    private TextView tv_telnonix_installment;
    private PopupWindow popupWindow;
    private Message message;
    //订单id
    private String order_id;
    /**
     * Apply-for-increase label; clicking it only shows a toast.
     */
    private TextView tv_mine_upsalary;
    /**
     * Row that opens SeletFenActivity.
     */
    private RelativeLayout rl_mine_zhuan;
    private TextView mine_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching it here as well would give the view two parents.
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must follow the inflate on the line above, since every findViewById call reads the view
        // field.
        initView();
        initData();
        return view;
    }

    private void initView() {
        // getActivity() is non-null here because onCreateView only runs while the fragment is
        // attached to its host.
        mContext = getActivity();
        ivSetting = (ImageView) view.findViewById(R.id.iv_mine_setting);
        rlLoan = (RelativeLayout) view.findViewById(R.id.rl_mine_loan);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rl_mine_wallet);
        rlAboutus = (RelativeLayout) view.findViewById(R.id.rl_mine_aboutus);
        rlEvaluation = (RelativeLayout) view.findViewById(R.id.rl_mine_evaluation);
        rlShare = (RelativeLayout) view.findViewById(R.id.rl_mine_share);
        rlAskCustomer = (RelativeLayout) view.findViewById(R.id.rl_mine_askcustomer);
        tv_mine_upsalary = (TextView) view.findViewById(R.id.tv_mine_upsalary);
        rl_mine_zhuan = (RelativeLayout) view.findViewById(R.id.rl_mine_zhuan);
        mine_name = (TextView) view.findViewById(R.id.mine_name);
        // One listener serves all nine registered views and onClick tells them apart by id, so a
        // new row needs both a setOnClickListener call here and a matching case there.
        ivSetting.setOnClickListener(this);
        rlLoan.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        rlAboutus.setOnClickListener(this);
        rlEvaluation.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlAskCustomer.setOnClickListener(this);
        tv_mine_upsalary.setOnClickListener(this);
        rl_mine_zhuan.setOnClickListener(this);

    }

    private void initData() {
        gson = new Gson();

    }



    @Override
    public void onClick(View v) {
        // Each activity case starts a plain intent with no extras, so the target screen gets no
        // data from this fragment.
        switch (v.getId()) {
            //设置
            case R.id.iv_mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            //贷款
            case R.id.rl_mine_loan:
                startActivity(new Intent(getActivity(), MyBorrowActivity.class));
                break;
            //钱包
            case R.id.rl_mine_wallet:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.rl_mine_zhuan:
                startActivity(new Intent(getActivity(), SeletFenActivity.class));
                break;
            //关于我们
            case R.id.rl_mine_aboutus:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            //咨询客服
            case R.id.rl_mine_askcustomer:
                startActivity(new Intent(getContext(),AskActivity.class));
                break;

            //分享
            case R.id.rl_mine_share:
                showShare();
                break;
            //申请提高
            case R.id.tv_mine_upsalary:
                // This is the last case in the switch, so falling off its end without a break has
                // no effect.
                ToastUtil.showShort(getActivity(),"该模块尚未开通");

        }
    }

    /**
     * 打开用户协议页面并传入订单id
     */
    private void toMyInstallment() {
        Intent intent = new Intent(getActivity(), UserProtocolActivity.class);
        intent.setFlags(4);
        // putExtra stores a null string as well, so the protocol screen has to cope with a missing
        // order id.
        intent.putExtra("order_id", order_id);
        // Request code 100 marks this launch; the result comes back to onActivityResult with that
        // requestCode.
        startActivityForResult(intent, 100);
    }

    /**
     * The empty body drops every result, including request code 100 from toMyInstallment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * 社会化分享
     */
    private void showShare() {
        // The SDK is initialised on each share tap, right before OnekeyShare is built, not when
        // the fragment is created.
        ShareSDK.initSDK(getActivity(), "YOUR_SHARESDK_APPKEY");
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("易快借");
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我是分享文本");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
        oks.show(getActivity());
    }
}
