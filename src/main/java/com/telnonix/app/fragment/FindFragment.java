/*
 * Shows a list of five news items built in code, each with a local image resource and a title. It
 * opens FalseActivity for the tapped item, passing its position and its NewsInfo. onCreateView
 * inflates the layout, and initView finds the ListView, sets this fragment as its click listener
 * and fills it through initData. A Handler receives message codes: code 1 rebuilds the list, while
 * SUCCEED and FAILED, sent by the background request in getFindList, trigger no action.
 */
package com.telnonix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telnonix.app.R;
import com.telnonix.app.activity.FalseActivity;
import com.telnonix.app.adapter.FindFragmentAdapter;
import com.telnonix.app.entity.FindEntity;
import com.telnonix.app.utils.UserUtils;

import java.util.ArrayList;

/**
 * 发现的Fragment
 */
public class FindFragment extends Fragment implements AdapterView.OnItemClickListener{
    private View view;
    /**
     * Used as Message.what codes between the request thread and the handler.
     */
    public static final int SUCCEED = 200;
    public static final int FAILED = 500;
    private FindFragmentAdapter findFragmentAdapter;
    private ListView lvFind;
    private String currentPage;
    private int page;
    /**
     * Shared by the adapter and onItemClick, so list positions and entries stay in step.
     */
    private ArrayList<FindEntity.NewsInfo> newsList=new ArrayList<>();
    private Message message;
    private int homeNewId;
    private FindEntity findEntity;
    private Gson gson=new Gson();
    /**
     * Bound to the Looper of the thread that constructs the fragment, so initData runs on that
     * thread when code 1 arrives.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message message) {
            switch (message.what){
                // After initData, this case runs on into the SUCCEED case, which has no
                // statements, so the result is the same as a break.
                case 1:
                    initData();
                case SUCCEED:

                    break;
                case FAILED:

                    break;

            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find,container,false);
        initView();

        return view;
    }


    private void initView() {
        lvFind = (ListView) view.findViewById(R.id.lv_find);
        lvFind.setOnItemClickListener(this);
        initData();

    }

    /**
     * Each call clears newsList and fills it with the five entries again, so a recreated view shows
     * them once.
     */
    private void initData() {
        // 暂用本地数据填充新闻列表
        newsList.clear();
        FindEntity.NewsInfo newsInfo1=new FindEntity.NewsInfo();
        newsInfo1.setMipmap(R.mipmap.find1);
        newsInfo1.setTitle("网络贷款利率是低了还是高了？");
        newsList.add(newsInfo1);
        FindEntity.NewsInfo newsInfo2=new FindEntity.NewsInfo();
        newsInfo2.setMipmap(R.mipmap.find2);
        newsInfo2.setTitle("申请贷款被拒怎么做才能通过？");
        newsList.add(newsInfo2);
        FindEntity.NewsInfo newsInfo3=new FindEntity.NewsInfo();
        newsInfo3.setMipmap(R.mipmap.find3);
        newsInfo3.setTitle("从事哪些职业的人员不容易贷到款？");
        newsList.add(newsInfo3);
        FindEntity.NewsInfo newsInfo4=new FindEntity.NewsInfo();
        newsInfo4.setMipmap(R.mipmap.find4);
        newsInfo4.setTitle("央行辟谣：个人征信并无“黑名单”一说");
        newsList.add(newsInfo4);
        FindEntity.NewsInfo newsInfo5=new FindEntity.NewsInfo();
        newsInfo5.setMipmap(R.mipmap.find5);
        newsInfo5.setTitle("不良信用能保存多久？对贷款的影响有多大？");
        newsList.add(newsInfo5);
        // A new adapter is built on every call, over the same newsList.
        findFragmentAdapter = new FindFragmentAdapter(getActivity(),newsList);
        lvFind.setAdapter(findFragmentAdapter);

    }
    private void getFindList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Obtained from the shared Message pool and sent once, so it is not reused after
                // sendMessage.
                Message message = Message.obtain();
                page = 1;
                // page is always 1 here, so the body sent is currentPage=1.
                String param = "currentPage=" + page;
                String findList = UserUtils.postFind(param);
                Log.d("FindFragment",""+findList);
                // For a null or empty response Gson returns null, so findEntity is null whenever
                // FAILED is sent.
                findEntity = gson.fromJson(findList,FindEntity.class);
                if (!TextUtils.isEmpty(findList)) {
                    message.what = SUCCEED;
                    handler.sendMessage(message);
                } else {
                    message.what = FAILED;
                    // The FAILED message carries its user-facing text in obj; SUCCEED carries
                    // none.
                    message.obj = "亲，好像断网了哦";
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent =new Intent(getActivity(),FalseActivity.class );
        intent.putExtra("index",position);
        Bundle bundle=new Bundle();
        // This works because NewsInfo is Serializable; it is stored under the key newinfo, next to
        // the int extra index.
        bundle.putSerializable("newinfo", newsList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
