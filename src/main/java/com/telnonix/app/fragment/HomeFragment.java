/*
 * Builds the home screen: three clickable entries that open other activities, and a three-page
 * ViewPager whose pages advance on their own. onCreateView inflates the layout, and initView finds
 * the views and sets click listeners. initData starts a background thread, creates the three
 * ImageViews and sets the adapter. The thread posts page numbers to a Handler, which changes the
 * page on the handler's thread, and onDestroyView interrupts the thread to stop it.
 */
package com.telnonix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnonix.app.HomeActivity;
import com.telnonix.app.R;
import com.telnonix.app.activity.AskActivity;
import com.telnonix.app.activity.YiFenQiActivity;
import com.telnonix.app.activity.TelnoNixActivity;
import com.telnonix.app.adapter.HomeAdapter;
import com.telnonix.app.cycle.CycleViewPager;
import com.telnonix.app.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 首页的Fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private View view;
    private LinearLayout llYiFenQi;
    private LinearLayout llTelnoNix;
    private LinearLayout llDIYaJie;
    private ViewPager vp;
    private int token;
    private int index;

    private ImageView[] ilist;

    private CycleViewPager cycleViewPager;
    private ArrayList<ImageView> arrayList;
    private Thread banner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initData();
        return view;
    }


    private void initView() {
        llYiFenQi = (LinearLayout) view.findViewById(R.id.ll_home_yifenqi);
        llTelnoNix = (LinearLayout) view.findViewById(R.id.ll_home_telnonix);
        llDIYaJie = (LinearLayout) view.findViewById(R.id.ll_home_diyajie);
        vp = (ViewPager) view.findViewById(R.id.iv_home_img);

        llYiFenQi.setOnClickListener(this);
        llTelnoNix.setOnClickListener(this);
        llDIYaJie.setOnClickListener(this);
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, which lets setCurrentItem
     * run there instead of on the banner thread. The banner thread only sends 0, 1 or 2, and any
     * what of 3 or more falls back to page 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what < 3) {
                vp.setCurrentItem(msg.what);
            } else {
                vp.setCurrentItem(0);
            }
        }
    };

    private void initData() {
        // index is read and changed only by the thread started in startBannerThread().
        index=0;
        ilist = new ImageView[3];

        arrayList=new ArrayList<>();
        // The thread starts before the pages exist, but its messages are queued to the handler. If
        // the handler's thread is the one running onCreateView, the first message is handled only
        // after the adapter below is set.
        startBannerThread();
        setCycle();
        vp.setAdapter(new HomeAdapter(getActivity(),ilist));

    }

    /**
     * Creates three ImageViews and keeps each in both arrayList and ilist. It assigns images so
     * that page 0 shows hua1, page 1 shows hua3 and page 2 shows hua2.
     */
    private void setCycle(){
        for(int i=0;i<3;i++){
            final ImageView imageView=new ImageView(getActivity());
            arrayList.add(imageView);
            ilist[i]=imageView;
        }
        ilist[0].setImageResource(R.mipmap.hua1);
        ilist[1].setImageResource(R.mipmap.hua3);
        ilist[2].setImageResource(R.mipmap.hua2);
    }

    // 每 2 秒切换一次轮播页
    private void startBannerThread(){
        banner = new Thread(new Runnable() {
            @Override
            public void run() {
                // Ticks are 2000 ms apart. Messages 0, 1 and 2 are sent, then a tick at index 3
                // sends nothing and resets index to 0. Page 2 therefore stays for 4 s, and the
                // cycle lasts 8 s. The thread ends when onDestroyView interrupts it.
                while (true){
                    Message msg = Message.obtain();
                    if (index < 3) {
                        msg.what = index;
                        handler.sendMessage(msg);
                        index++;
                    } else {
                        index = 0;
                    }

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }

            }
        });
        banner.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes the sleeping thread throw InterruptedException and return. If the thread is
        // between sleeps, the interrupt flag stays set and the next sleep throws at once, so the
        // loop still ends within one pass.
        banner.interrupt();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home_telnonix:
                startActivity(new Intent(getActivity(), TelnoNixActivity.class));
                break;
            case R.id.ll_home_yifenqi:
                startActivity(new Intent(getActivity(), YiFenQiActivity.class));
                break;
            case R.id.ll_home_diyajie:
                Intent intent = new Intent(getActivity(),AskActivity.class);
                ToastUtil.showShort(getActivity(),"抵押贷请联系客服");
                // setFlags replaces any flags already on the intent with the value 4.
                intent.setFlags(4);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Calls through the static HomeActivity.instance, so that field must be set before a page
        // is selected. For position 1, it selects tab 2 and passes 1 to setNewID.
        HomeActivity.instance.setTabSelection(2);
        HomeActivity.instance.setNewID(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
