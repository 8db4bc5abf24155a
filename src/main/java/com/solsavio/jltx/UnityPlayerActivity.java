/*
 * Hosts the Unity player and connects Android, Unity and the U8 SDK. Lifecycle, configuration,
 * intent, permission and activity-result callbacks are forwarded to the UnityPlayer and to U8SDK,
 * and input events are injected into the player. The U8 listener installed in onCreate passes
 * login, logout and numbered result codes on to Unity's "GameInit" object. Code 1 also completes
 * SDK start-up. Two request codes link outgoing intents to onActivityResult: a photo pick that
 * returns a file path to Unity, and an unknown-sources permission screen that retries an APK
 * install.
 */
package com.solsavio.jltx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.solsavio.DeviceLevelReceiver;
import com.solsavio.NtModule;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

	/**
	 * Request code used by choosePhoto and matched in onActivityResult.
	 */
	public static final int RC_CHOOSE_PHOTO = 0x07E3;
	/**
	 * Request code for the install-permission screen opened by CallInstallApk. When that screen
	 * returns RESULT_OK, CallInstallApk runs again.
	 */
	static final int InstallApkCode = 0x07E5;

	/**
	 * Reads the "apkpath" entry from the shared-preferences file named "<package>.v2.playerprefs"
	 * and URI-decodes it. Returns an empty string if the package lookup fails.
	 */
	private String GetApkPath()
	{
		try {
			getPackageManager().getPackageInfo(getPackageName(), 0);
			return Uri.decode(getSharedPreferences( String.format("%s.v2.playerprefs", getPackageName()), Context.MODE_PRIVATE ).getString("apkpath", ""));
		}
		catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Starts installing the APK found at the stored path. From API 24 the file is shared as a
	 * content URI through the "<package>.fileProvider" authority, with a read grant. Below API 24,
	 * a file URI with the APK MIME type is opened with ACTION_VIEW. Any exception is only printed.
	 */
	public void CallInstallApk()
	{
		try {
			String strApkPath = GetApkPath();
			Log.e("Unity", "install apk path:" + strApkPath);
			File apkfile = new File(strApkPath);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity.getApplication(), info.packageName + ".fileProvider", apkfile);
				Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(uri);
				// From API 26 the app needs permission to install unknown apps. Without it, the
				// settings screen for that permission opens under InstallApkCode, and the install
				// is retried when the user returns.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					if (!getPackageManager().canRequestPackageInstalls()) {
						Log.e("Unity", "call android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                        Toast.makeText(UnityPlayer.currentActivity, "please open this permission", Toast.LENGTH_SHORT).show();
						Uri packageUri = Uri.parse("package:" + info.packageName);
						startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri), InstallApkCode);
					} else {
						startActivity(intent);
					}
				} else {
					startActivity(intent);
				}
			} else {
				Uri uri = Uri.fromFile(apkfile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The pick result is handled in onActivityResult under RC_CHOOSE_PHOTO.
	 */
	public void choosePhoto(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, RC_CHOOSE_PHOTO);
	}

	// The multiple key event type is not handled natively; inject it directly.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}


	/**
	 * U8SDK receives every result first, including results for this activity's own request codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);

		// Unity is told about every photo pick. A cancelled pick, null data or a failed lookup
		// leaves picturePath empty.
		if(requestCode == RC_CHOOSE_PHOTO){

			String picturePath = "";

			if (resultCode == RESULT_OK) {

				try{
					Uri selectedImage = data.getData();
					String[] filePathColumns = {MediaStore.Images.Media.DATA};
					// The path comes from the MediaStore DATA column of the first row. The cursor
					// is closed in finally even if reading it throws.
					Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					try {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						picturePath = c.getString(columnIndex);
					} finally {
						c.close();
					}

				}catch (Exception e) {
					e.printStackTrace();
				}

			}

			UnityPlayer.UnitySendMessage("GameInit", "onPhotoSelected", picturePath);
		}else if(requestCode == InstallApkCode){

			if(resultCode == RESULT_OK)
				CallInstallApk();
		}
	}

	/**
	 * Both the Unity player and the SDK receive the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		U8SDK.getInstance().onConfigurationChanged(newConfig);
	}


	/**
	 * Order matters here. The UnityPlayer is created before it becomes the content view, and then
	 * the SDK listener is installed. The device-level receiver registered here is unregistered in
	 * onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Prevent any splash screen or other Window features
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
	
		// If we don't set Intent data to our adjusted data, a call
		// to getIntent will return a pointer to old data, and possibly
		// cause the Unity splash screen to disappear before the actual
		// Unity content is laid out.
			String newArgv = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		
		getIntent().putExtra("unity", newArgv);
	
		mUnityPlayer = new UnityPlayer(this, this);
	
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		Log.e("Unity", "Unity onCreate");

		U8SDK.getInstance().setSDKListener(OnU8SDKListener());

		mDeviceLevels = new DeviceLevelReceiver();
		mDeviceLevels.register(this);
	}

	/**
	 * Builds the U8 SDK listener. Some callbacks only log or do nothing; the others forward to
	 * Unity on the GameInit object.
	 */
	private IU8SDKListener OnU8SDKListener()
	{
		return new IU8SDKListener() {
			/**
			 * SDK初始化结果回调
			 *
			 * @param initResult 回调的初始化参数。 * 关于初始化参数内部根据实际情况会有差异，官方SDK接收到初始化成功的标记则初始化成功。否则请通过
			 *                   错误码的方式获取具体的错误信息。
			 */
			@Override
			public void onInitResult(InitResult initResult) {
				Log.i("Unity", "onInitResult~~");
			}

			/**
			 * SDK登录结果回调
			 *
			 * @param s 回调的登录用户参数。 * 关于登录参数内部根据实际情况会有差异，官方SDK接收到登录成功的标记则登录成功。否则请通过 * 错误码的方式获取具体的错误信息。
			 */
			@Override
			public void onLoginResult(String s) {
			}

			@Override
			public void onAuthResult(UToken uToken) {
				// On success, onSDKLoginSucess receives JSON with an empty Error, the user name,
				// and a SessionID made of the user ID and token joined by a bar. For example, user
				// 1001 with token abc gives "1001|abc". A failed token only shows a toast, and
				// Unity gets no message.
				if(uToken.isSuc()) {
					Log.i("Unity", "onLoginSuccess ");

					try {
						JSONObject returnObj = new JSONObject();
						returnObj.put("Error", "");
						returnObj.put("UserName", uToken.getUsername());
						returnObj.put("SessionID", uToken.getUserID() + "|" + uToken.getToken());

						UnityPlayer.UnitySendMessage("GameInit", "onSDKLoginSucess", returnObj.toString());
					} catch (Exception e) {
						System.out.println("_OnLogin handle exception:" + e.getMessage());
					}
				} else {
					Toast.makeText(UnityPlayer.currentActivity, "获取Token失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSwitchAccount(String s) {

			}

			@Override
			public void onSwitchAccount() {

			}

			/**
			 * 游戏退出账号时回调
			 */
			@Override
			public void onLogout() {
				Log.i("Unity", "onLogout~~");
				// Unity receives the literal string "onLogout" as the parameter.
				UnityPlayer.UnitySendMessage("GameInit", "onLogout", "onLogout");
			}

			/**
			 * 支付结果回调
			 *
			 * @param payResult 回调的支付参数。 * 关于支付参数内部根据实际情况会有差异，官方SDK接收到支付成功的标记则支付成功。否则请通过 * 错误码的方式获取具体的错误信息。
			 */
			@Override
			public void onPayResult(PayResult payResult) {
				Log.i("Unity", "onPayResult~~");
			}

			/**
			 * SDK扩展接口返回结果回调
			 *
			 * @param code
			 * @param msg
			 */
			@Override
			public void onResult(int code, String msg) {

				Log.e("Unity", "onResult code==" + code);

				// Unity messages and SDK calls are made on the main thread.

				U8SDK.getInstance().runOnMainThread(new Runnable() {
					@Override
					public void run() {

						// Codes 34, 33, 43 and 36 each pass msg unchanged to the Unity method
						// named in their case. Any other code except 1 is ignored.
						switch (code) {
							case 34:
								UnityPlayer.UnitySendMessage("GameInit", "OnVideoReward", msg);
								break;
							case 33:
								UnityPlayer.UnitySendMessage("GameInit", "OnVideoClose", msg);
								break;
							case 43:
								UnityPlayer.UnitySendMessage("GameInit", "OnVideoSuccess", msg);
								break;
							case 36:
								UnityPlayer.UnitySendMessage("GameInit", "onU8Result", msg);
								break;
							// U8SDK's own onCreate is called first, and only then is NtModule told
							// that setup is over.
							case 1:
								//SDK初始化成功
								U8SDK.getInstance().onCreate();
								NtModule.OnSDKInitOver();
								break;
						}
					}
				});
			}
		};
	}
	
	// Quit Unity
	@Override protected void onDestroy ()
	{
		// The Unity player and the receiver are torn down before super.onDestroy runs, and the SDK
		// is notified last.
		mUnityPlayer.destroy();
		mDeviceLevels.unregister(this);
		super.onDestroy();
		U8SDK.getInstance().onDestroy();
	}
	
	// Pause Unity
	@Override protected void onStop ()
	{

		super.onStop();
		// In resizable-window mode, pausing Unity and the SDK moves from onPause to onStop, and
		// onStart resumes them. Otherwise these two methods only call super.
		if (MultiWindowSupport.getAllowResizableWindow(this)) {
			mUnityPlayer.pause();
			U8SDK.getInstance().onStop();
		}
	}
	
	// Resume Unity
	@Override protected void onStart()
	{
		super.onStart();
		if (MultiWindowSupport.getAllowResizableWindow(this)) {
			mUnityPlayer.resume();
			U8SDK.getInstance().onStart();
		}
	}


	// When Unity player unloaded move task to background
	@Override public void onUnityPlayerUnloaded() {
		// Sends the task to the background instead of finishing the activity.
		moveTaskToBack(true);
	}
	
	// Callback before Unity player process is killed
	@Override public void onUnityPlayerQuitted() {
	}

	@Override protected void onNewIntent(Intent intent)
	{
		// To support deep linking, we need to make sure that the client can get access to
		// the last sent intent. The clients access this through a JNI api that allows them
		// to get the intent set on launch. To update that after launch we have to manually
		// replace the intent with the one caught here.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
		// The SDK receives each new intent after Unity does.
		U8SDK.getInstance().onNewIntent(intent);
	}
	
	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}
	
	// Trim Memory Unity
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical running level is passed to Unity as low memory; all other trim levels
		// are ignored.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}
	
	// Notify Unity of the focus change.
	@Override public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Key, touch and generic motion events all go to the Unity player, and its return value
		// tells Android whether the event was consumed.
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	@Override public boolean onTouchEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	/*API12*/ public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}
	
	/**
	 * Returns the launch arguments unchanged. A subclass can override this to change what onCreate
	 * stores back into the "unity" extra.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
	
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private DeviceLevelReceiver mDeviceLevels;

	@Override
	protected void onPause() {
		super.onPause();
		// The mode is saved on every pause, even when the early return below skips pausing Unity.
		MultiWindowSupport.saveMultiWindowMode(this);
		if (MultiWindowSupport.getAllowResizableWindow(this)) {
			return;
		}
		mUnityPlayer.pause();
		U8SDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In resizable mode, Unity is normally resumed in onStart. Here it is resumed again only
		// when multi-window mode has just changed to true.
		if (MultiWindowSupport.getAllowResizableWindow(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this)) {
			return;
		}
		mUnityPlayer.resume();
		U8SDK.getInstance().onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to the SDK first and then to NtModule.
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
		NtModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
