/*
 * Wraps the WeChat OpenSDK for login and image sharing through the activity from MyActivity.
 * initlize must run first: it stores the activity, then creates and registers the IWXAPI instance
 * that doPlatformLogin and doShare send requests through. Each request sets the public wxType
 * field before sending, 0 for login and 2 for share, so it records the kind of the last request
 * sent. The payment methods only log their arguments.
 */
package com.milaren.zoo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class WechatSdk {
	final String TAG_NAME = "wechat";

	/**
	 * These statics mirror those in PublicSdk; mainActivity here is the one
	 * PublicSdk.doPlatformQuit reads.
	 */
	static AtomicBoolean isLogin = new AtomicBoolean(false);
	static Activity mainActivity;
	static int openUid;

	/**
	 * Null until initlize runs, and both doPlatformLogin and doShare dereference it.
	 */
	public IWXAPI api;

	public WechatSdk() {

	}

	public void initlize() {
		Log.i(TAG_NAME, getPublishChannel() + " initlize");
		mainActivity = MyActivity.getInstance();
		// The third argument turns on the SDK's signature check; registerApp needs the same app id
		// string.
		api = WXAPIFactory.createWXAPI(mainActivity, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void payClicked(String pay_id, String product_name, String gold_num, String get_gold_count, String amount, String giveGiftJson,
			String orderId) {
		Log.e(TAG_NAME, "pay clicked");
		Log.e(TAG_NAME, "pay_id:" + pay_id);
		Log.e(TAG_NAME, "product_name:" + product_name);
		Log.e(TAG_NAME, "gold_num:" + gold_num);
		Log.e(TAG_NAME, "get_gold_count:" + get_gold_count);
		Log.e(TAG_NAME, "giveGiftJson:" + giveGiftJson);
		Log.e(TAG_NAME, "orderId:" + orderId);
	}

	public void payClicked(String pay_id, String product_name, String gold_num, String get_gold_count, String amount, String orderId) {
		Log.e(TAG_NAME, "pay clicked");
		Log.e(TAG_NAME, "pay_id:" + pay_id);
		Log.e(TAG_NAME, "product_name:" + product_name);
		Log.e(TAG_NAME, "gold_num:" + gold_num);
		Log.e(TAG_NAME, "get_gold_count:" + get_gold_count);
		Log.e(TAG_NAME, "orderId:" + orderId);
	}

	public void doPay(final PayItemData pData) {
	}

	public void doPlatformLogin() {
		// Returns early with a toast when the app is not installed, leaving wxType unchanged.
		if (!api.isWXAppInstalled()) {
			MyActivity.getInstance().showToast("请先安装微信");
			return;
		}

		Log.i(TAG_NAME, getPublishChannel() + " doPlatformLogin ");
		wxType = 0;
		SendAuth.Req req = new SendAuth.Req();
		// The scope requests profile access, and the state string is echoed back in the auth
		// response so it can be matched.
		req.scope = "snsapi_userinfo";
		req.state = "com_milaren_zoo";
		api.sendReq(req);
	}

	public void doPlatformQuit() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Not changed anywhere in this class, so every share goes to a chat.
	 */
	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

	public int wxType = 0;

	private static final int THUMB_SIZE = 150;

	public void doShare() {
		wxType = 2;
		Bitmap bmp = MyActivity.getInstance().getDrawable("img_dengluhongbao");
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// Scales to 150x150 regardless of aspect ratio. This must happen before bmp.recycle(),
		// because a recycled bitmap can no longer be read.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = mTargetScene;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Appends the current millisecond time to the type, so "img" at 12345 ms gives "img12345".
		// Two requests built in the same millisecond would share a tag.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public String getPublishChannel() {
		return "WeiXin";
	}

	public boolean needPlatformQuit() {
		return true;
	}
}
