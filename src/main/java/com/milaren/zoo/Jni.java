/*
 * Static entry points that turn video, login and share requests into work on the Android activity.
 * Most of them post a Runnable to the UI thread through MyActivity.getInstance(), which is null
 * until the activity's onCreate has run.
 */
package com.milaren.zoo;

public class Jni {

	/**
	 * Both video methods post a Runnable with an empty body, so each call only queues a no-op on
	 * the UI thread.
	 */
	public static void initVideo(final String videoAdId) {
		MyActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void playVideo() {
		MyActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public static void doPlatformLogin() {
		// Unlike the other methods, this one runs on the caller's thread without posting to the UI
		// thread.
		GameContext.getGamePublisher().doPlatformLogin();
	}

	public static void doQQShare() {
		MyActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyActivity.getInstance().onQQShare();
			}
		});
	}

	public static void doWxLogin() {
		MyActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// wxSdk is created in MyActivity.onCreate, so this relies on that having already
				// run.
				MyActivity.getInstance().wxSdk.doPlatformLogin();
			}
		});
	}

	public static void doWxShare() {
		MyActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyActivity.getInstance().wxSdk.doShare();
			}
		});
	}
}
