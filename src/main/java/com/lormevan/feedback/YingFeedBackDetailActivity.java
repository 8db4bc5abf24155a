/*
 * Screen that shows one feedback question and its replies. onCreate inflates a layout looked up by
 * name at runtime, binds the views, reads the current role and server details from YingSP, then
 * requests the question whose id came in the launching intent's "question_id" extra. The response
 * is a JSON string whose "data" member Gson maps to FeedBackInfoBean. Its images fill a
 * three-column grid, its text and time fill the header, and its answers, when present, fill a
 * vertical list.
 */
package com.lormevan.feedback;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevan.base.ActivityManager;
import com.lormevan.base.BaseActivity;
import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.net.HttpsRequest;
import com.google.gson.Gson;
import com.lormevan.base.utils.YingSP;
import com.lormevan.feedback.adapter.YingFeedBackAnswerAdapter;
import com.lormevan.feedback.adapter.YingFeedBackDetailAdapter;
import com.lormevan.feedback.bean.FeedBackInfoBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YingFeedBackDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Ying-FeedBackDetail";
    private ImageView prisanoFeedbackDetailIvBack;
    private TextView prisanoFeedbackDetailTvTime;
    private TextView prisanoFeedbackDetailTvContent;
    private RecyclerView prisanoFeedbackDetailRv;
    private LinearLayout prisanoFeedbackDetailLlAnswer;
    private RecyclerView prisanoFeedbackDetailRvAnswer;
    private View prisanoFeedBackDetailCloseView;

    private YingFeedBackDetailAdapter yingFeedBackDetailImgAdapter;
    private YingFeedBackAnswerAdapter yingFeedBackAnswerAdapter;
    private int question_id;
    /**
     * Replaced by each successful response and stays null until the first one is parsed.
     */
    private FeedBackInfoBean feedBackInfoBean;

    private String serverID;
    private String serverName;
    private String roleLevel;
    private String vipLevel;
    private String roleID;
    private String roleName;
    /**
     * register_time and amount start as empty strings, while the other role fields stay null until
     * initView reads them from YingSP.
     */
    private String register_time = "";
    private String amount = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the app package has no layout of that name; the screen then
        // stays blank, and neither initView nor the request runs.
        int layoutId = getResources().getIdentifier("prisano_activity_feed_back_detail", "layout", getPackageName());
        if (layoutId == 0) {
            return;
        }
        View view = View.inflate(this, layoutId, null);
        setContentView(view);

        // initView must run before initData: the request map reads the role fields that initView
        // loads, and the response handler writes to the views and adapters it creates.
        initView();
        initData();
    }

    private void initData() {
        // Defaults to 0 when the launching intent carries no "question_id" extra; the request is
        // still sent with that id.
        question_id = getIntent().getIntExtra("question_id",0);
        feedbackInfo(question_id);
    }

    private void initView() {
        // Each YingSP value is cast to String, so it must hold a String or null, or the cast
        // throws ClassCastException.
        roleID = (String) YingSP.getRoleID();
        roleLevel = (String) YingSP.getRoleLevel();
        roleName = (String) YingSP.getRoleName();
        serverID = (String) YingSP.getServerID();
        serverName = (String) YingSP.getServerName();
        vipLevel = (String) YingSP.getVipLevel();
        register_time = (String) YingSP.getRegisterTime();
        amount = (String) YingSP.getAmount();
        // Like the layout, each view id is resolved by name at runtime rather than through
        // generated R constants.
        prisanoFeedbackDetailIvBack = (ImageView) findViewById(getResources().getIdentifier("prisano_feedback_detail_iv_back", "id", getPackageName()));
        prisanoFeedbackDetailIvBack.setOnClickListener(this);

        prisanoFeedbackDetailTvTime = (TextView) findViewById(getResources().getIdentifier("prisano_feedback_detail_tv_time", "id", getPackageName()));
        prisanoFeedbackDetailTvContent = (TextView) findViewById(getResources().getIdentifier("prisano_feedback_detail_tv_content", "id", getPackageName()));
        prisanoFeedbackDetailRv = (RecyclerView) findViewById(getResources().getIdentifier("prisano_feedback_detail_rv", "id", getPackageName()));
        prisanoFeedbackDetailLlAnswer = (LinearLayout) findViewById(getResources().getIdentifier("prisano_feedback_detail_ll_answer", "id", getPackageName()));
        prisanoFeedbackDetailRvAnswer = (RecyclerView) findViewById(getResources().getIdentifier("prisano_feedback_detail_rv_answer", "id", getPackageName()));
        prisanoFeedBackDetailCloseView = findViewById(getResources().getIdentifier("prisano_feed_back_detail_close_view", "id", getPackageName()));
        prisanoFeedBackDetailCloseView.setOnClickListener(this);

        yingFeedBackDetailImgAdapter = new YingFeedBackDetailAdapter(this);
        // Three columns laid out vertically, so seven images, for example, fill rows of 3, 3 and
        // 1.
        prisanoFeedbackDetailRv.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        prisanoFeedbackDetailRv.setAdapter(yingFeedBackDetailImgAdapter);

        yingFeedBackAnswerAdapter = new YingFeedBackAnswerAdapter(this);
        prisanoFeedbackDetailRvAnswer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        prisanoFeedbackDetailRvAnswer.setAdapter(yingFeedBackAnswerAdapter);
    }

    @Override
    public void onClick(View v) {
        // The ids come from getIdentifier rather than compile-time constants, so they are matched
        // against the bound views with if/else instead of a switch.
        int viewId = v.getId();
        if (viewId == prisanoFeedbackDetailIvBack.getId()) {
            finish();
        } else if (viewId == prisanoFeedBackDetailCloseView.getId()) {
            ActivityManager.getInstance().finishAllActivity();
        }
    }

    private void feedbackInfo(int question_id) {
        // Object values let question_id go in as an int while the other fields are strings; the
        // role fields come from initView, and the rest are read from YingSP at call time.
        Map<String, Object> map = new HashMap<>();
        map.put("question_id", question_id);
        map.put("app_id", YingSP.getAppId());
        map.put("channel_id", YingSP.getChannelId());
        map.put("open_id", YingSP.getUserId());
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

        FeedBackContact.feedbackInfo(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.d(TAG, "onSuccess msg: " + msg);
                Log.d(TAG, "onSuccess data: " + data);
                try {
                    // The response body arrives as a String, and getString turns its "data" member
                    // back into JSON text for Gson to build FeedBackInfoBean. A missing "data" key
                    // throws JSONException, which is only logged and leaves the views unchanged.
                    JSONObject jsonObject = new JSONObject((String) data);
                    Gson gson = new Gson();
                    feedBackInfoBean = gson.fromJson(jsonObject.getString("data"), FeedBackInfoBean.class);
                    // Images are set only when present, but the grid is refreshed either way, so a
                    // response without images keeps whatever list the adapter already held.
                    if (feedBackInfoBean.getQuestion().getImages() != null) {
                        yingFeedBackDetailImgAdapter.setList(feedBackInfoBean.getQuestion().getImages());
                    }
                    yingFeedBackDetailImgAdapter.notifyDataSetChanged();
                    prisanoFeedbackDetailTvTime.setText(feedBackInfoBean.getQuestion().getCreated_at());
                    prisanoFeedbackDetailTvContent.setText(feedBackInfoBean.getQuestion().getContent());
                    // A null answer list hides the whole answer section, while an empty non-null
                    // list still shows it with no rows.
                    if (feedBackInfoBean.getAnswer() != null) {
                        prisanoFeedbackDetailLlAnswer.setVisibility(View.VISIBLE);
                        yingFeedBackAnswerAdapter.setList(feedBackInfoBean.getAnswer());
                        yingFeedBackAnswerAdapter.notifyDataSetChanged();
                    } else {
                        prisanoFeedbackDetailLlAnswer.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure is only logged, and the screen keeps whatever its views already show.
                Log.d(TAG, "onFail msg: " + msg);
                Log.d(TAG, "onFail code: " + code);
            }
        });
    }
}
