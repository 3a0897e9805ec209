/*
 * Hosts the Cocos2d-x game as its Android activity and serves as the hub that other classes reach
 * through the static getInstance, which onCreate sets. onCreate builds the WeChat and ad helpers,
 * creates the shared QQ client once per process, and starts a background dump of system
 * properties. onResume and onPause report foreground and background changes to the game publisher,
 * and onDestroy kills the process. A photo request goes through onActivityResult, on to a crop
 * activity, and back through onActivityResult to saveImg, which writes a JPEG named from gameUid
 * and index.
 */
package com.milaren.zoo;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyActivity extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
	public static final String TPDB_APP_ID = "YOUR_TPDB_APP_ID";
	/**
	 * Assigned in onCreate and never cleared, so it is null before the first onCreate and
	 * afterwards points at the most recently created activity.
	 */
	private static MyActivity instance;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	public static final String TAG = "MyActivity";
	/**
	 * Static so it outlives a single activity; onCreate creates it only while it is still null.
	 */
	public static Tencent mTencent;
	private LinearLayout.LayoutParams linearParams;
	public BuAdSdk buAdSdk = null;
	public WechatSdk wxSdk = null;
	/**
	 * Together with index this forms the saved photo's file name; for example gameUid "42" and
	 * index 3 give "42_3.jpg".
	 */
	public String gameUid = "";
	public int index = 0;
	/**
	 * The toast Runnable reads this field when it runs on the UI thread, not the argument passed
	 * to showToast.
	 */
	private String showMsg = "";
	/**
	 * Set to true on the first onStart and never reset.
	 */
	private boolean isGameStart = false;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	public static MyActivity getInstance(){
		return instance;
	}
	
	/**
	 * Toast.makeText needs a looper thread, so the toast is posted to the UI thread and the
	 * message is logged immediately.
	 */
	public void showToast(String pShowMsg){
		Log.d(TAG," showMsg " + pShowMsg);
		showMsg = pShowMsg;
		getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(MyActivity.getInstance(), showMsg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Restarts the app by finishing this activity and starting the package's launch intent.
	 * System.exit then ends the current process, so the new activity starts in a fresh process.
	 */
	public void changeAccount() {
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
		System.exit(0);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		disableAPIDialog();
		// Set only after super.onCreate and disableAPIDialog have run.
		instance = this;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		buAdSdk = new BuAdSdk();
		wxSdk = new WechatSdk();
		wxSdk.initlize();
		// The shown Native implementation of this method ignores its argument.
		Native.nativeSetPlatformUID("");
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this,"com.milaren.zoo.TTFileProvider");
		}
		// Returns at once; the getprop output is read on a separate thread.
		savePhoneDevice();
		Log.d(TAG," onCreate ");
	}

	/**
	 * Shares a fixed title, summary and target URL as a default QQ share. Success, cancel and
	 * error each produce a toast that describes the outcome.
	 */
	public void onQQShare(){
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "要分享的标题");
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  "要分享的摘要");
		String pUrl = "http://zoo.example";
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, pUrl);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
		mTencent.shareToQQ(this, params,
				new IUiListener() {
					
					@Override
					public void onError(UiError uiError) {
						MyActivity.getInstance().showToast("onError: " + uiError.errorMessage);
					}
					
					@Override
					public void onComplete(Object response) {
						MyActivity.getInstance().showToast("onComplete: "+response.toString());
					}
					
					@Override
					public void onCancel() {
						MyActivity.getInstance().showToast("onCancel: ");						
					}
				});
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		Log.d(TAG," onStart ");
		// Only the first onStart finds this false.
		if(!isGameStart){
			isGameStart = true;
		}
	}
	
	public void finishGame(){
		// Any exception from finish is swallowed, so callers never see a failure.
		try {
			finish();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG," onResume ");
		GameContext.getGamePublisher().triggerEventAppForground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG," onPause ");
		GameContext.getGamePublisher().triggerEventAppBackground();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG," onDestroy ");
		// Killing the process after super.onDestroy discards all static state, including instance
		// and mTencent, so nothing carries over to the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onBackPressed() {
		System.out.println("zoo onBackPressed");
		Native.nativeOnBackPressed();
	}
	
	public IPublishChannel getPublishImpl() {

		// Each call returns a new PublicSdk instance.
		return new PublicSdk();
	}
	
	public static void ensureGameLibLoad() {
	}
	
	public String getParseFromCocos2dx(String str) {
		// Always returns an empty string, whatever the input.
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on to the photo handler after the superclass has processed it.
		onPhotoActivityResult(requestCode, resultCode, data);
	}

	protected void onPhotoActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored.
		if (resultCode != RESULT_OK) {
			return ;
		}
		// Request code 72000 (camera) crops the fixed image.jpg and asks for 72001. Code 72002
		// (gallery pick) crops the returned URI and asks for 72003. A result for 72001 or 72003 is
		// the cropped image, which is then saved. Unknown codes do nothing.
		switch (requestCode)
		{
			case 72000:
				startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/image.jpg")), 72001);
				break;
			case 72001:
			case 72003:
				if (data != null)
				{
					saveImg(data);
				}
				break;
			case 72002:
				if (data != null)
				{
					Uri uri = data.getData();
					if (uri != null) {
						startPhotoZoom(uri, 72003);
					}
				}
				break;
		}

	}

	/**
	 * Asks the crop activity for a 1:1 crop scaled to 90×90 pixels and returned inline
	 * ("return-data"), so saveImg can read the bitmap from the "data" extra. If no activity can
	 * handle the intent, the error is swallowed and no result comes back.
	 */
	public void startPhotoZoom(Uri uri, int requestCode) { 
		System.out.println(uri);
		Intent intent = new Intent(  "com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 90);
		intent.putExtra("outputY", 90);
		intent.putExtra("return-data", true);
		try {
			  startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
		}
	}
	
	public void saveImg(Intent intent) {
		Bundle extras = intent.getExtras(); 
		// Results without extras or without a "data" bitmap are ignored.
		if (extras != null) {
			Bitmap bitmap = intent.getParcelableExtra("data");
			if (bitmap == null) {
				return;
			}
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);

			// The file goes to the root of external storage. If storage is not mounted,
			// savePhotoToSDCard returns an empty path and writes nothing.
			String path = savePhotoToSDCard(bitmap , Environment.getExternalStorageDirectory().getAbsolutePath(), gameUid + "_" + index);
			// The GL-thread Runnable is posted only when the file exists, and its body is empty.
			if (new File(path).exists()) {
				MyActivity.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {						
					}
				});
			}
		}
	}
	
	private boolean checkCameraHardware() { 
		// Reports whether the device declares the camera feature.
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}
	
    public Bitmap getDrawable(String pic)
    {
        ApplicationInfo appInfo = this.getApplicationInfo();
        // Looks up a drawable resource by name in this package; getIdentifier returns 0 when no
        // resource has that name.
        int drawableId = this.getResources().getIdentifier(pic, "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(this.getResources(), drawableId);
    }

    
	/**
	 * Creates the directory if needed and writes the bitmap as a JPEG at quality 100. For example,
	 * dirPath "/sdcard" and fileName "42_3" give "/sdcard/42_3.jpg". The path is returned even
	 * when writing failed and the file was deleted, so callers check that the file exists, as
	 * saveImg does.
	 */
	public String savePhotoToSDCard(Bitmap bitmap, String dirPath, String fileName) {
		String path = "";
		if (checkSDCardAvailable()) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dirPath, fileName + ".jpg");
			path = file.getAbsolutePath();
			FileOutputStream stream = null;
			try {
				stream = new FileOutputStream(file);
				// If bitmap is null or compress fails, the file is still left in place but has no
				// content.
				if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						stream)) {
					stream.flush();
				}
			} catch (FileNotFoundException e) {
				file.delete();
				e.printStackTrace();
			} catch (IOException e) {
				file.delete();
				e.printStackTrace();
			} finally {
				// Errors while closing are ignored, so the path is still returned.
				try {
					if (stream != null)
						stream.close();
				} catch (Throwable e) {
				}
			}
		}
		return path;
	}

	public boolean checkSDCardAvailable() {
		// A read-only mount does not equal MEDIA_MOUNTED, so it counts as unavailable.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public void transportMail(String mail) {
		// Only prints a marker; the mail argument is not used.
		System.out.println("zoo transportMail");
	}

	// Prints the kernel version and the system properties reported by getprop.
	public static void savePhoneDevice() {
		try {
			String kernelVersion = System.getProperty("os.version");
			System.out.println("kernelVersion = " + kernelVersion);

			System.out.println("start adb");
			// The child process's output is read on a new thread so the calling thread does not
			// wait for getprop.
			final Process process = Runtime.getRuntime().exec("getprop");
			final BufferedReader reader = new BufferedReader(
				new InputStreamReader(process.getInputStream()));
			Thread thread = new Thread(new Runnable() {
				String line;

				public void run() {
					try {
						// Reads until end of stream, printing each property line.
						while ((this.line = reader.readLine()) != null) {
							System.out.println("line = " + this.line);
							this.line.split(":");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Also closes the process's streams, and with them the reader.
						process.destroy();
					}
				}
			});
			thread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Suppresses the hidden API warning dialog through reflection on ActivityThread.
	private void disableAPIDialog(){
		try {
			// If the class, method or field is missing or inaccessible, the exception is caught
			// and only printed.
			Class clazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			// currentActivityThread is static, so it is invoked with a null receiver.
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread,true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Has an empty body; all four arguments are ignored.
	 */
	public void trackException(String string1, String string2, String string3, String string4) {
	}
}
