/*
 * Passes results from Java back to the game's JavaScript. Each finish method posts to the GL
 * thread with runOnGLThread, evaluates a GameDevice response call through
 * Cocos2dxJavascriptJavaBridge and logs the returned string. The other methods are empty or return
 * fixed values.
 */
package com.milaren.zoo;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Native {

	public static final String TAG = "Native";

	public static void showSdkVideo() {
		
	}
	
	public static void clickSdkVideo() {
		
	}
	
	public static void finishSdkVideo(){
		
	}
	
	public static void finishLogin() {
		MyActivity.getInstance().runOnGLThread(new Runnable() {

			@Override
			public void run() {
                // Passes the unique id, the publisher's channel and wxCode as three quoted
                // strings. For example, "u1", "c1" and an empty wxCode give
                // GameDevice.loginRsp("u1","c1","");.
                String result = Cocos2dxJavascriptJavaBridge.evalString("GameDevice.loginRsp(\""
                        + Udid.getUniqueId() + "\",\"" + GameContext.getGamePublisher().getPublishChannel() + "\",\"" + wxCode + "\");");
				Log.d(TAG," result " + result);
			}
		});
	}

	/**
	 * Read when the posted Runnable runs, not when finishLogin or finishWxLogin is called; it
	 * starts empty.
	 */
	public static String wxCode = "";
	public static void finishWxLogin() {
		MyActivity.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String result = Cocos2dxJavascriptJavaBridge.evalString("GameDevice.wxLoginRsp(\""
						+ Udid.getUniqueId() + "\",\"" + GameContext.getGamePublisher().getPublishChannel() + "\",\"" + wxCode + "\");");
				Log.d(TAG," result " + result);
			}
		});
	}

	public static void finishWxShare() {

		MyActivity.getInstance().runOnGLThread(new Runnable() {				
			@Override
			public void run() {
				// Takes no arguments; it only signals that sharing has finished.
				String result = Cocos2dxJavascriptJavaBridge.evalString("GameDevice.wxShareRsp();");
				Log.d(TAG," result " + result);
			}
		});
	}

	public static int nativeGetServerId() {
		return 0;
	}

	public static void nativeSetPlatformUID(String wxToken){

	}

	public static String nativeGetUID() {

		return "0";
	}

	public static void nativeOnBackPressed() {
	}
}
