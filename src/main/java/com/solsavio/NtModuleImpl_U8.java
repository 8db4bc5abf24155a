/*
 * Bridges game calls from Unity into the U8 SDK and sends some results back to Unity's "GameInit"
 * object. Most overrides first run the base-class handler, then parse the JSON string they were
 * given where one is needed, and call the matching U8 plugin. Login, logout and payment calls are
 * posted to the SDK's main thread. Game progress events become U8 extra-data records through
 * SubmitExtraData. Video ads, special functions and the exit prompt check for SDK support and fall
 * back to a log line or a local dialog.
 */
package com.solsavio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.u8.sdk.PayParams;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Special;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.plugin.U8Video;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class NtModuleImpl_U8 extends NtModuleImpl {

    /**
     * Builds a UserExtraData record of the given type from the role fields in objJson and submits
     * it through U8User. Every key read below is required. A missing key or a non-numeric value
     * throws before submitExtraData is reached, so nothing is sent and the error is only printed.
     */
    private void SubmitExtraData(JSONObject objJson , int setDataType)
    {
        Log.w("Unity", "DoSetDataType: " + setDataType);
        UserExtraData data = new UserExtraData();

        data.setDataType(setDataType);
        try {
            String sRoleId = objJson.getString("roleId");
            String sRoleName = objJson.getString("roleName");
            String sRoleLevel = objJson.getString("roleLevel");
            int iRoleGoldMoney = objJson.getInt("roleGoldMoney");
            int iFightPower = objJson.getInt("fightPower");
            String sZoneName = objJson.getString("zoneName");
            int iZoneId = objJson.getInt("zoneId");
            String sRoleCTime = objJson.getString("roleCTime");

            // An empty role name is replaced by the fixed name "mqhs", so a blank name is not
            // submitted.
            if(sRoleName.equals("") || sRoleName.length() == 0 || sRoleName.isEmpty())
            	sRoleName = "mqhs";

            data.setRolePower("" + iFightPower); //战斗力
            data.setRoleID(sRoleId);
            data.setRoleName(sRoleName);
            data.setRoleLevel(sRoleLevel);
            data.setServerID(iZoneId);
            data.setServerName(sZoneName);
            data.setMoneyNum(iRoleGoldMoney); //游戏币
            // roleCTime is a string holding a number. A non-numeric value throws
            // NumberFormatException, caught with JSONException below.
            data.setRoleCreateTime(Long.parseLong(sRoleCTime)); //创建角色时间

            // 4: level up
            if(setDataType == 4)
                data.setRoleLevelUpTime(System.currentTimeMillis());

            // This runs on the caller's thread, unlike login and pay, which are posted to the SDK
            // main thread.
            U8User.getInstance().submitExtraData(data);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the current U8 channel to GameInit.onAppStartup as JSON. For example, channel 12 is
     * sent as {"ChannelCode":12}.
     */
    @Override
    public void AppStartup(String strVal) {
        super.AppStartup(strVal);

        try {
            int iChannelCode = U8SDK.getInstance().getCurrChannel();
            JSONObject obj = new JSONObject();
            obj.put("ChannelCode", iChannelCode);

            UnityPlayer.UnitySendMessage("GameInit", "onAppStartup", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void AuthLogin(String strVal) {
        super.AuthLogin(strVal);

        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });
    }

    /**
     * If the SDK supports logout, its logout runs. If not, login is called again so the player can
     * choose another account. Either way the call runs on the SDK main thread.
     */
    @Override
    public void AuthLogout(String strVal) {
        super.AuthLogout(strVal);

        Log.i("Unity", "begin doLogout");
        if(U8User.getInstance().isSupport("logout")){
            //调用sdk 登出接口
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    U8User.getInstance().logout();
                }
            });
        }else{
            //调用sdk 切换帐号接口
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    U8User.getInstance().login();
                }
            });
        }
    }

    /**
     * strVal is parsed inside the posted Runnable. A malformed string or a missing key is
     * therefore logged from the main thread, and no payment starts.
     */
    @Override
    public void BuyProduct(String strVal) {
        super.BuyProduct(strVal);

        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject objJson = new JSONObject(strVal);
                    final int amount = objJson.getInt("Mount");
                    final String goodsName = objJson.getString("ItemName");
                    final int goodsCount = objJson.getInt("Count");
                    final String productId = objJson.getString("ProductId");
                    final String chargePoint = objJson.getString("ChargePoint");
                    final String orders = objJson.getString("Order");
                    final String extension = objJson.getString("Extension");
                    final String NotifyUrl = objJson.getString("Url");
                    final String roleId = objJson.getString("RoleId");
                    final int roleLevel = objJson.getInt("RoleLevel");
                    final String roleName = objJson.getString("RoleName");
                    final String serverId = objJson.getString("serverId");
                    final String serverName = objJson.getString("serverName");
                    final String vipLevel = objJson.getString("VipLevel");

                    PayParams payParams = new PayParams();
                    // The purchase is always a single unit. The game's Count value goes into the
                    // coin number instead.
                    payParams.setBuyNum(1);
                    payParams.setCoinNum(goodsCount);
                    payParams.setExtension(extension);
                    payParams.setOrderID(orders);
                    // Mount goes through integer division, so a Mount of 650 becomes a price of 6,
                    // and any remainder below 100 is dropped.
                    payParams.setPrice(amount/100);//注意：价格的转换关系
                    payParams.setProductId(productId);
                    payParams.setProductName(goodsName);
                    payParams.setProductDesc(chargePoint);
                    payParams.setRoleId(roleId);
                    payParams.setRoleLevel(roleLevel);
                    payParams.setRoleName(roleName);
                    payParams.setServerId(serverId);
                    payParams.setServerName(serverName);
                    payParams.setVip(vipLevel);
                    payParams.setPayNotifyUrl(NotifyUrl);
                    U8Pay.getInstance().pay(payParams);
                } catch (JSONException e) {
                    Log.i("Unity", "call pay Error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps the "step" string to an internal action code, and then to one or two extra-data
     * submissions. An unknown step returns without sending anything.
     */
    @Override
    public void GameEvent(String strVal) {
        super.GameEvent(strVal);

        try {
            JSONObject objJson = new JSONObject(strVal);
            String sStep = objJson.getString("step");

            // The value -1 is only a placeholder. The default branch returns before the second
            // switch could see it.
            int nActionCode = -1;
            switch (sStep) {
                case "EnterGame":
                    nActionCode = 0;
                    break;
                case "CreateRole":
                    nActionCode = 1;
                    break;
                case "LevelUp":
                    nActionCode = 2;
                    break;
                case "SelectServer":
                    nActionCode = 3;
                    break;
                case "ExitGame":
                    nActionCode = 4;
                    break;
                default:
                    return;
            }

            // Extra data types: 1 select server, 2 create role, 3 enter game, 4 level up, 5 exit
            switch (nActionCode) {
                case 0:
                    SubmitExtraData(objJson, 3);
                    break;

                // CreateRole sends the create-role record only when CreateCount is above zero, and
                // then always sends a level-up record. For example, CreateCount 0 sends only type
                // 4, while CreateCount 1 sends type 2 and then type 4. A missing CreateCount
                // throws, and neither record is sent.
                case 1:
                    {
                        int nCreateCount = objJson.getInt("CreateCount");
                        if(nCreateCount > 0)
                            SubmitExtraData(objJson, 2);
                    }
                    SubmitExtraData(objJson, 4);
                    break;

                case 2:
                    SubmitExtraData(objJson, 4);
                    break;

                case 3:
                    SubmitExtraData(objJson, 1);
                    break;

                case 4:
                    SubmitExtraData(objJson, 5);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the base handler runs; the SDK is not asked for any product data.
     */
    @Override
    public void GetProductData(String strVal) {
        super.GetProductData(strVal);
        //not_support
    }

    /**
     * No base handler runs here. The SDK loads an ad, using the current Unity activity and the raw
     * strVal, only when it reports "loadRewardVideoAd" support. Otherwise only an error is logged.
     */
    @Override
    public void LoadRewardVideoAd(String strVal) {
        //激励视频

        if (U8Video.getInstance().isSupport("loadRewardVideoAd")){

            U8Video.getInstance().loadRewardVideoAd(UnityPlayer.currentActivity, strVal);

        }else{

            Log.e("Unity", "is not support loadRewardVideoAd");

        }
    }

    /**
     * The ad is shown with the SDK context, not the Unity activity, and only when
     * "showRewardVideoAd" support is reported.
     */
    @Override
    public void ShowRewardVideoAd(String strVal)
    {
        if(U8Video.getInstance().isSupport("showRewardVideoAd")){

            U8Video.getInstance().showRewardVideoAd(U8SDK.getInstance().getContext(), strVal);

        }else{

            Log.e("Unity", "is not support showRewardVideoAd");

        }
    }

    /**
     * Delegates to AuthLogout, so the base SwitchAccount handler runs and then the base AuthLogout
     * handler runs as well.
     */
    @Override
    public void SwitchAccount(String strVal) {
        super.SwitchAccount(strVal);

        AuthLogout(strVal);
    }

    /**
     * Passes strVal unchanged, together with a new empty SDKParams, to the SDK's special-function
     * entry point.
     */
    @Override
    public void callSpecailFunc(String strVal) {

        super.callSpecailFunc(strVal);

        U8Special.getInstance().callSpecailFunc(UnityPlayer.currentActivity, strVal, new SDKParams());
    }

    @Override
    public void reinitialize() {
        super.reinitialize();
    }

    /**
     * Uses the SDK's own exit flow when it has one. Otherwise a local confirmation dialog is
     * shown.
     */
    @Override
    public void showExitDialog() {
        super.showExitDialog();

        if(U8User.getInstance().isSupport("exit")) {
            U8User.getInstance().exit();
        }else{
            Log.i("Unity", "exit2");
            AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
            builder.setTitle("确定退出？");
            // Confirming finishes the Unity activity and then kills the process, so the whole app
            // exits rather than just the screen. Cancel only dismisses the dialog.
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    UnityPlayer.currentActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
