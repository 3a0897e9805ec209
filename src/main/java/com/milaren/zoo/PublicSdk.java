/*
 * Implements IPublishChannel for the channel reported as "WeiXin", mostly by logging or doing
 * nothing. initlize stores the current MyActivity instance in static state. doPlatformLogin flips
 * the static isLogin flag once, and triggerEventLoginComplete hands off to
 * Native.nativeGetServerId. The static fields isLogin, mainActivity and openUid are shared by
 * every instance. The payment, tracking and SNS hooks are empty or only log their arguments.
 */
package com.milaren.zoo;

import android.app.Activity;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class PublicSdk implements IPublishChannel {
	final String TAG_NAME = "wechat";

	/**
	 * Static and atomic, so the once-only check in doPlatformLogin holds across all instances;
	 * nothing in this class sets it back to false.
	 */
	static AtomicBoolean isLogin = new AtomicBoolean(false);
	static Activity mainActivity;
	/**
	 * Never assigned in this class, so it stays 0: the openUid == 0 test in doPlatformLogin always
	 * passes, and the background log prints 0.
	 */
	static int openUid;

	public PublicSdk() {
	}

	public void initlize() {
		Log.i(TAG_NAME, getPublishChannel() + " initlize");
		// Must run before anything reads mainActivity; it keeps whatever MyActivity.getInstance()
		// returns at that moment.
		mainActivity = MyActivity.getInstance();
	}

	public void payClicked(String pay_id, String product_name, String gold_num, String get_gold_count) {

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

	public void payClickedToUser(String pay_id, String product_name, String gold_num, String get_gold_count, String userId) {

	}

	public void triggerEventAppBackground() {
		Log.i(TAG_NAME, "Cinyky app to background start openUid=>" + openUid);
		Log.i(TAG_NAME, "Cinyky app to background end");
	}

	public void triggerEventAppForground() {
	}

	public void triggerEventPurchaseInit(String currency, String productId) {
	}

	public void triggerEventCompletedTutorial() {
	}

	public void triggerEventAchievedLevel(int progress) {
	}

	public void trackEvent(String eventName) {
	}

	public void triggerEventLoginComplete(String userName, String openId, String userServerId) {
		Log.i(TAG_NAME, getPublishChannel() + " triggerEventLoginComplete ");
		// The login arguments are ignored; only the native call follows the log.
		Native.nativeGetServerId();
	}

	public void triggerEventCompletedRegistration() {
		Log.i(TAG_NAME, getPublishChannel() + " triggerEventCompletedRegistration");
	}

	public void triggerEventPurchase(String currency, String productId) {
	}

	public void doPlatformLogin() {
		// Only the first call logs and sets isLogin; later calls fall through silently. No login
		// request is sent from here.
		if (!isLogin.get() && openUid == 0) {
			Log.i(TAG_NAME, getPublishChannel() + " doPlatformLogin ");
			isLogin.set(true);
		}
	}

	public void doPlatformLoading() {
	}

	public void doPlatformQuit() {
		// Reads WechatSdk's static activity, not this class's, so WechatSdk.initlize must have run
		// first. The posted Runnable does nothing.
		WechatSdk.mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void loginSNS(String pf) {
	}

	public void logoutSNS(String pf) {
		Log.i(TAG_NAME, getPublishChannel() + " logoutSNS :pf" + pf);

	}

	public void queryHistoryPurchase() {
	}

	public void onConsumeCallback(String purchaseData, int purchaseState) {
	}

	public String getPublishChannel() {
		return "WeiXin";
	}

	public boolean needPlatformQuit() {
		return true;
	}
}
