/*
 * Provides a feedback form where the user types text and attaches up to three pictures, and sends
 * both to the server. Picking pictures opens PictureSelector with request code 188. The result is
 * appended to the adapter's list, and every attached picture is then uploaded again as base64
 * data. The URLs that come back are kept in fileUrl, and the submit button sends the text together
 * with that value. The isUploading flag holds back submits while an upload is running, so the text
 * is never sent with URLs for a different set of pictures.
 */
package com.lormevan.feedback;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lormevan.base.ActivityManager;
import com.lormevan.base.BaseActivity;
import com.lormevan.base.constant.SdkParam;
import com.lormevan.base.net.HttpsRequest;
import com.lormevan.base.utils.YingSP;
import com.lormevan.feedback.adapter.YingFeedBackSubmitImgAdapter;
import com.lormevan.feedback.bean.FeedBackBean;
import com.lormevan.feedback.bean.FileUploadBean;
import com.lormevan.feedback.dialog.YingFeedBackSubmitDialog;
import com.lormevan.feedback.utils.BitmapUtils;
import com.lormevan.feedback.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YingFeedBackSubmitActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "Ying-SubmitActivity";
    private EditText prisanoFeedbackSubmitEdit;
    private RecyclerView prisanoFeedbackSubmitRecycler;
    private ImageView prisanoFeedbackSubmitIvBack;
    private Button prisanoFeedbackBtnSubmit;
    private YingFeedBackSubmitImgAdapter yingFeedBackSubmitImgAdapter;
    private List<FeedBackBean.FeedBackImg> feedBackImgs;
    /**
     * These role and account values are copied from YingSP once in initView and sent with the
     * submit request.
     */
    private String roleID, roleLevel, roleName,serverID,serverName,vipLevel, register_time, amount;
    /**
     * Holds the "urls" value from the last successful upload: null before one and after a failed
     * one, when a submit sends no images.
     */
    private Object fileUrl;
    // True from the pictures' upload until its answer: fileUrl is not theirs yet.
    private boolean isUploading;
    private View prisano_feed_back_list_submit_view;

    /**
     * The cap on attached pictures: it is given to the adapter as its maximum and used to work out
     * how many more the picker may return.
     */
    private int maxSelectNum = 3;
    /**
     * The picture list handed to the adapter in initView; the adapter's getData is what the rest
     * of this class reads and appends to.
     */
    private List<LocalMedia> localMediaList = new ArrayList<>();

    /**
     * The request code and permission array used only by verifyStoragePermissions; a result for
     * code 1 is not handled in this class.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name. When it is missing, the method returns before any view
        // or listener is set up.
        int id = getResources().getIdentifier("prisano_activity_feed_back_submit", "layout", getPackageName());
        if (id == 0) return;
        View view = View.inflate(this, id, null);
        setContentView(view);



        initView();
    }

    private void initView() {
        roleID = (String) YingSP.getRoleID();
        roleLevel = (String) YingSP.getRoleLevel();
        roleName =(String) YingSP.getRoleName();
        serverID =(String) YingSP.getServerID();
        serverName =(String) YingSP.getServerName();
        vipLevel =(String) YingSP.getVipLevel();
        register_time =(String) YingSP.getRegisterTime();
        amount = (String) YingSP.getAmount();

        prisanoFeedbackSubmitIvBack = findViewById(getResources()
                .getIdentifier("prisano_feedback_submit_iv_back", "id", getPackageName()));
        prisanoFeedbackSubmitIvBack.setOnClickListener(this);

        prisanoFeedbackSubmitEdit = findViewById(getResources()
                .getIdentifier("prisano_feedback_submit_edit", "id", getPackageName()));
        prisanoFeedbackSubmitRecycler = findViewById(getResources().
                getIdentifier("prisano_feedback_submit_recycler", "id", getPackageName()));

        prisanoFeedbackBtnSubmit  = findViewById(getResources()
                .getIdentifier("prisano_feedback_btn_submit", "id", getPackageName()));
        prisanoFeedbackBtnSubmit.setOnClickListener(this);

        prisano_feed_back_list_submit_view = findViewById(getResources()
                .getIdentifier("prisano_feed_back_list_submit_view", "id", getPackageName()));
        prisano_feed_back_list_submit_view.setOnClickListener(this);

        // The adapter calls back when its add-picture cell is tapped, and this opens the picker.
        yingFeedBackSubmitImgAdapter = new YingFeedBackSubmitImgAdapter(this, new YingFeedBackSubmitImgAdapter.AddPicClickListener() {
            @Override
            public void onAddPicClick() {
                showAlbum();
            }
        });
        yingFeedBackSubmitImgAdapter.setList(localMediaList);
        yingFeedBackSubmitImgAdapter.setSelectMax(maxSelectNum);
        // The grid has three columns, which matches maxSelectNum, so at most one row of pictures
        // is shown.
        prisanoFeedbackSubmitRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        prisanoFeedbackSubmitRecycler.setAdapter(yingFeedBackSubmitImgAdapter);
    }

    private void showAlbum() {

        Log.d(TAG,"可选的数量：" +(maxSelectNum - yingFeedBackSubmitImgAdapter.getData().size()));

        // Posting to the UI thread keeps the picker launch on the main thread whatever thread the
        // adapter callback ran on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The allowance is the cap minus the pictures already attached; for example, with
                // 1 attached the user may pick 2 more. compress(true) fills in the compressed path
                // that uploadImage reads, and 188 must match the check in onActivityResult.
                PictureSelector.create(YingFeedBackSubmitActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageSpanCount(4)
                        .maxSelectNum(maxSelectNum - yingFeedBackSubmitImgAdapter.getData().size())
                        .previewImage(true)
                        .isCamera(false)
                        .imageFormat(".png")
                        .compress(true)
                        .forResult(188);

            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Leaving with no text closes the screen at once; with text, a dialog is shown instead,
        // and the dialog receives the flag true.
        if (id == prisanoFeedbackSubmitIvBack.getId()) {
            // backButton click
            if (prisanoFeedbackSubmitEdit.getText().toString().isEmpty()) {
                finish();
            } else {
                YingFeedBackSubmitDialog yingFeedBackSubmitDialog = new YingFeedBackSubmitDialog(this, true);
                yingFeedBackSubmitDialog.show();
            }
        } else if (id == prisanoFeedbackBtnSubmit.getId()) {
            // submit button click
            if (prisanoFeedbackSubmitEdit.getText().toString().isEmpty()) {
                Toast.makeText(this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
            } else if (isUploading) {
                Toast.makeText(this,"图片上传中，请稍后提交",Toast.LENGTH_SHORT).show();
            } else {
                // The current field value is passed in. When no upload has succeeded it is null,
                // and the request then carries no images.
                submitFeedBack(fileUrl);
            }
        } else if (id == prisano_feed_back_list_submit_view.getId()) {
            // close view click
            ActivityManager.getInstance().finishAllActivity();
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedBack (Object fileUrl) {

        // The same identity and role keys as the list request are sent, plus the text content and
        // the uploaded URLs.
        Map<String, Object> map = new HashMap<>();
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
        map.put("content", prisanoFeedbackSubmitEdit.getText().toString());
        // This is whatever value the upload returned under "urls", stored unchanged, or null.
        map.put("images", fileUrl);
        map.put("register_time", register_time);
        map.put("amount", amount);


        FeedBackContact.feedbackAdd(map, new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                Log.d(TAG, "成功");

                // After a successful send, the dialog is shown with the flag false; this screen
                // itself stays open.
                YingFeedBackSubmitDialog yingFeedBackSubmitDialog = new YingFeedBackSubmitDialog(YingFeedBackSubmitActivity.this, false);
                yingFeedBackSubmitDialog.show();
            }

            @Override
            public void onFail(int code, String msg) {
                Toast.makeText(YingFeedBackSubmitActivity.this,"提交失败，请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns here, so the attached pictures and fileUrl stay as
        // they were.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 188) {


            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            Log.d(TAG, "SubmitImg:start " + yingFeedBackSubmitImgAdapter.getData().size());
            Log.d(TAG, "images: " + images);
            Log.d(TAG, "localMediaList: " + localMediaList.size());

            // New picks are added to the end of the adapter's list; they do not replace the
            // pictures already attached.
            yingFeedBackSubmitImgAdapter.getData().addAll(images);

            yingFeedBackSubmitImgAdapter.notifyDataSetChanged();

            Log.d(TAG, "SubmitImg:end " + yingFeedBackSubmitImgAdapter.getData().size());
            // The whole attached list is uploaded, not only the new picks. For example, picking 2
            // and then 1 more uploads 2 and then 3 pictures, and fileUrl ends up holding the URLs
            // for all 3.
            uploadImage(yingFeedBackSubmitImgAdapter.getData(), this);
        }
    }

    private void uploadImage(List<LocalMedia> list, Activity activity) {
        Log.d(TAG, "list: " + list.size());
        // One entry is built for each picture that encodes without an exception, and each entry is
        // labelled "png", which matches the picker's chosen image format.
        List<FileUploadBean> fileUploadBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i ++) {
            try {
                // Each image is recompressed from the picker's compressed path and sent as base64.
                // An image that fails here is skipped, with a notice, so fewer URLs than images can
                // come back.
                String base64Image = StringUtils.encodeBase64File(new File(BitmapUtils.compressImageUpload(list.get(i).getCompressPath(), activity)));
                FileUploadBean fileUploadBean = new FileUploadBean();
                fileUploadBean.setData(base64Image);
                fileUploadBean.setType("png");
                fileUploadBeans.add(fileUploadBean);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity,"有图片处理失败，未能上传",Toast.LENGTH_SHORT).show();
            }
        }
        // The request goes out even when every picture failed to encode, and then "fds" is an
        // empty list.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fds", fileUploadBeans);

        // This is set just before the request and cleared first thing in both callbacks, so a
        // submit tapped in between is refused.
        isUploading = true;
        FeedBackContact.fileUpload(map , new HttpsRequest.RequestCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                isUploading = false;
                try {
                    // The response text is expected to hold a "data" object with a "urls" member.
                    // A JSONException leaves fileUrl at its earlier value, and isUploading is
                    // already false.
                    JSONObject jsonObject = new JSONObject((String) data);
                    jsonObject = jsonObject.getJSONObject("data");
                    Log.d(TAG, "onSuccess fileUrl: " + jsonObject.get("urls"));
                    // Overwrites the previous URLs; a failed upload clears them.
                    fileUrl = jsonObject.get("urls");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                Log.d(TAG, "onFail msg: " + msg);
                // The earlier URLs no longer match the attached pictures: none are sent.
                isUploading = false;
                fileUrl = null;
                Toast.makeText(YingFeedBackSubmitActivity.this,"图片上传失败，请重新选择图片",Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks for read access to external storage only when it is not already granted, using request
     * code 1. Any exception is printed and otherwise ignored.
     */
    public static void verifyStoragePermissions(Activity activity) {

        Log.d(TAG,"verifyStoragePermissions: ");
        try {
            //检测是否有读的权限
            int readPermission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            // When access is already granted, it only logs; no request is made.
            if (readPermission == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"拥有权限，直接执行");
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
