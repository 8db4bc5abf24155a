/*
 * Shows the signed-in player's feedback entries as a paged list that supports pull-to-refresh and
 * load-more, and it links to the screen for writing a new entry. Each request goes through
 * getFeedBackList, which sends the app, channel, user and role values along with the page number.
 * The callbacks then append the parsed entries to the single list shared with the adapter and
 * switch between the list and the empty-state views. onResume clears that list and reloads page 1,
 * so the first load happens there, after onCreate has built the views. It reloads again whenever
 * the screen comes back to the front.
 */
package com.lormevan.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lormevan.base.ActivityManager;
import com.lormevan.base.BaseActivity;
import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.net.HttpsRequest;
import com.google.gson.Gson;
import com.lormevan.base.utils.YingSP;
import com.lormevan.feedback.adapter.YingFeedBackListAdapter;
import com.lormevan.feedback.bean.FeedBackBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YingFeedBackListActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Ying-FeedBackList";
    private RecyclerView prisanoFeedbackRecycler;
    private RelativeLayout prisanoFeedbackRlNoContent;
    private ImageView prisanoFeedbackIvNoContent;
    private Button prisanoFeedbackBtnWrite;
    private ImageView prisanoFeedbackIvBack;
    private TextView prisanoFeedbackBtnWriteIcon;
    private SmartRefreshLayout prisanoFeedbackSrlRefreshInfo;
    private ClassicsFooter prisanoFeedbackSrlRefreshInfoFooter;
    private YingFeedBackListAdapter yingFeedBackListAdapter;
    private View prisano_feed_back_list_close_view;
    /**
     * The single list that the adapter is built on and every load writes to: a refresh clears it,
     * and each page that arrives is appended to it.
     */
    private List<FeedBackBean.FeedBackList> feedBackBeans;
    /**
     * This page number starts at 1. Refresh and resume set it back to 1, and load-more raises it
     * only once a full page is already held.
     */
    private int current_page = 1;
    private String page_size = "10";
    /**
     * These role and account values are read once in initView and then sent unchanged with every
     * list request.
     */
    private String roleID, roleLevel, roleName,serverID,serverName,vipLevel,register_time,amount;
    /**
     * Read from the launching intent, this flag only decides whether the back arrow can be seen.
     */
    boolean isUserCenter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at run time. An id of 0 means no such layout exists, and
        // then the activity returns with no content and initView never runs.
        int id = getResources().getIdentifier("prisano_activity_feed_back", "layout", getPackageName());
        if (id == 0) return;
        Intent intent = getIntent();
        isUserCenter = intent.getExtras().getBoolean("isUserCenter");
        Log.d(TAG, "onCreate: isUserCenter" + isUserCenter);
        View view = View.inflate(this, id, null);
        setContentView(view);


        initView();
    }

    private void initView() {

        feedBackBeans = new ArrayList<>();

        // A snapshot of the stored values at the time the screen is created; later changes in
        // YingSP reach the requests only after the screen is created again.
        roleID = (String) YingSP.getRoleID();
        roleLevel =(String) YingSP.getRoleLevel();
        roleName =(String) YingSP.getRoleName();
        serverID =(String) YingSP.getServerID();
        serverName =(String) YingSP.getServerName();
        vipLevel =(String) YingSP.getVipLevel();
        register_time =(String) YingSP.getRegisterTime();
        amount = (String) YingSP.getAmount();


        prisanoFeedbackIvBack = findViewById(getResources()
                .getIdentifier("prisano_feedback_iv_back", "id", getPackageName()));
        prisanoFeedbackIvBack.setOnClickListener(this);

        prisanoFeedbackRecycler = findViewById(getResources()
                .getIdentifier("prisano_feedback_recycler", "id", getPackageName()));
        prisanoFeedbackRlNoContent = findViewById(getResources()
                .getIdentifier("prisano_feedback_rl_no_content", "id", getPackageName()));
        prisanoFeedbackIvNoContent = findViewById(getResources()
                .getIdentifier("prisano_feedback_iv_no_content", "id", getPackageName()));
        prisanoFeedbackBtnWrite = findViewById(getResources()
                .getIdentifier("prisano_feedback_btn_write", "id", getPackageName()));
        prisanoFeedbackBtnWrite.setOnClickListener(this);
        prisanoFeedbackBtnWriteIcon = findViewById(getResources()
                .getIdentifier("prisano_feedback_btn_write_icon", "id", getPackageName()));
        prisanoFeedbackSrlRefreshInfo = findViewById(getResources()
                .getIdentifier("prisano_feedback_srl_refresh_info", "id", getPackageName()));
        prisanoFeedbackSrlRefreshInfoFooter = findViewById(getResources()
                .getIdentifier("prisano_feedback_srl_refresh_info_footer", "id", getPackageName()));

        prisano_feed_back_list_close_view = findViewById(getResources()
                .getIdentifier("prisano_feed_back_list_close_view", "id", getPackageName()));
        prisano_feed_back_list_close_view.setOnClickListener(this);

        // INVISIBLE hides the arrow but keeps its space, so the title layout does not shift when
        // no back target exists.
        if (isUserCenter) {
            prisanoFeedbackIvBack.setVisibility(View.VISIBLE);
        } else {
            prisanoFeedbackIvBack.setVisibility(View.INVISIBLE);
        }

        // The empty state stays shown until a response arrives with at least one entry.
        showFeedBackList(false);
        yingFeedBackListAdapter = new YingFeedBackListAdapter(this, feedBackBeans);
        prisanoFeedbackRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        prisanoFeedbackRecycler.setAdapter(yingFeedBackListAdapter);

        // Lets the footer stay just below the last entry once finishLoadMoreWithNoMoreData is
        // called, instead of being pinned to the bottom.
        prisanoFeedbackSrlRefreshInfo.setEnableFooterFollowWhenNoMoreData(true);

        prisanoFeedbackSrlRefreshInfo.setEnableRefresh(true);  //是否启用下拉刷新功能
        prisanoFeedbackSrlRefreshInfo.setOnRefreshListener(new OnRefreshListener() { //下拉监听
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.d(TAG, "onRefresh: ");
                // A pull-down restarts from page 1, and refresh=true makes getFeedBackList clear
                // the held entries before it asks again.
                current_page = 1;
                getFeedBackList(String.valueOf(current_page),true);
            }
        });
        prisanoFeedbackSrlRefreshInfo.setOnLoadMoreListener(new OnLoadMoreListener() { //加载更多监听
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.d(TAG, "onLoadMore: ");
                // The 10 here matches page_size. For example, with a total of 23: holding 10 moves
                // to page 2, and holding 20 moves to page 3. Holding 23 is less than 30, so page 3
                // is asked for again, and the success callback then sees 23 >= 23 and reports no
                // more data.
                if (feedBackBeans.size() >= current_page * 10) {
                    current_page ++;
                }
                getFeedBackList(String.valueOf(current_page),false);

            }
        });

    }

    /**
     * Switches between the refresh layout with its list and the empty-state block with the write
     * icon; exactly one of the two groups is visible after each call.
     */
    private void showFeedBackList(boolean hasFeedBackList) {
        if (hasFeedBackList) {
            prisanoFeedbackSrlRefreshInfo.setVisibility(View.VISIBLE);
            prisanoFeedbackRecycler.setVisibility(View.VISIBLE);
            prisanoFeedbackRlNoContent.setVisibility(View.GONE);
            prisanoFeedbackBtnWriteIcon.setVisibility(View.GONE);
        }  else {
            prisanoFeedbackRecycler.setVisibility(View.GONE);
            prisanoFeedbackSrlRefreshInfo.setVisibility(View.GONE);
            prisanoFeedbackRlNoContent.setVisibility(View.VISIBLE);
            prisanoFeedbackBtnWriteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getFeedBackList clears the list again because refresh is true, so the clear here only makes
     * the list empty before the request goes out.
     */
    private void initData() {
        if (feedBackBeans != null) {
            feedBackBeans.clear();
        }
        current_page = 1;
        getFeedBackList(String.valueOf(current_page),true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume ");
        // onResume also runs after returning from the submit screen, so a newly sent entry appears
        // without a manual pull.
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the user center by class name and finishes this screen, so pressing back from
        // there does not return here.
        if (id == prisanoFeedbackIvBack.getId()) {
            Intent in = new Intent();
            in.setClassName(this,"com.lormevan.login.activity.UserCenterActivity");
            startActivity(in);
            finish();
        } else if (id == prisanoFeedbackBtnWrite.getId()) {
            Intent intent = new Intent(this, YingFeedBackSubmitActivity.class);
            startActivity(intent);
        } else if (id == prisano_feed_back_list_close_view.getId()) {
            // Closes every activity tracked by ActivityManager, which also dismisses the submit
            // screen if it is open.
            ActivityManager.getInstance().finishAllActivity();
        }
    }




    /**
     * 获取反馈列表
     */
    private void getFeedBackList (String current_page, boolean refresh) {
        // Clearing happens before the request is sent, so for a refresh the list stays empty until
        // the response arrives or fails.
        if (refresh && feedBackBeans != null) {
            feedBackBeans.clear();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", YingSP.getAppId());
        map.put("channel_id", YingSP.getChannelId());
        map.put("open_id", YingSP.getUserId());
        map.put("current_page",current_page);
        map.put("page_size",page_size);
        map.put("os_type", "Android");
        map.put("role_id", roleID);
        map.put("level", roleLevel);
        map.put("role_name", roleName);
        map.put("zone_id", serverID);
        map.put("zone_name", serverName);
        map.put("account", YingSP.getPhoneNumber());
        map.put("sdk_version", SdkParam.SDK_VERSION);
        map.put("vip_level", vipLevel);
        map.put("register_time", register_time);
        map.put("amount", amount);

        FeedBackContact.feedbackList(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.d(TAG, "onSuccess msg: " + msg);
                Log.d(TAG, "onSuccess data: " + data);
                // The refresh spinner stops as soon as any answer arrives, before parsing; a parse
                // failure therefore still ends the refresh.
                if (refresh) {
                    prisanoFeedbackSrlRefreshInfo.finishRefresh();
                }
                try {
                    JSONObject jsonObject = new JSONObject((String) data);
                    Gson gson = new Gson();
                    FeedBackBean feedBackBean = gson.fromJson(jsonObject.getString("data"),FeedBackBean.class);

                    // total comes from the server as a value that Integer.valueOf parses. When the
                    // held entries already reach it, for example 23 of 23, or 0 of 0 after a
                    // refresh with no entries, the footer shows no more data and the views are
                    // left as they were.
                    if (feedBackBeans.size() >= Integer.valueOf(feedBackBean.getTotal())) {
                        prisanoFeedbackSrlRefreshInfoFooter.setFinishDuration(500);
                        prisanoFeedbackSrlRefreshInfo.finishLoadMoreWithNoMoreData();
                        return;
                    } else {
                        // A page may come without a list, and then nothing is appended but the
                        // view switch below still runs.
                        if (feedBackBean.getList() != null) {
                            feedBackBeans.addAll(feedBackBean.getList());
                        }
                        if (feedBackBeans.size() <= 0) {
                            showFeedBackList(false);
                        } else {
                            showFeedBackList(true);
                            // The adapter is given the same list object again, and
                            // notifyDataSetChanged then redraws every row.
                            yingFeedBackListAdapter.setList(feedBackBeans);
                            prisanoFeedbackSrlRefreshInfo.finishLoadMore();
                            yingFeedBackListAdapter.notifyDataSetChanged();
                        }
                    }
                    // The unread flag is passed on only when the branch above did not return
                    // early.
                    FeedBackContact.setMsgRedHandler(feedBackBean.isHas_unread());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int code, String msg) {
                // Entries already loaded stay shown; the refresh or load-more ends either way.
                if (refresh) {
                    prisanoFeedbackSrlRefreshInfo.finishRefresh();
                }
                showFeedBackList(feedBackBeans.size() > 0);
                prisanoFeedbackSrlRefreshInfo.finishLoadMore();
            }
        });


    }

}
