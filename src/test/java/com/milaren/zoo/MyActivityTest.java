/*
 * Robolectric tests that launch MyActivity with external storage reported as mounted, then drive
 * it the way the game and Android would: through the Jni and Native calls, through
 * onActivityResult and through lifecycle steps. Each test checks what comes back, whether that is
 * a script kept in Cocos2dxJavascriptJavaBridge.sent, a toast, a started activity or a saved file.
 * Work that the app posts to the main looper only takes effect once runPosted idles that looper,
 * so the tests call runPosted between a call and its check.
 */
package com.milaren.zoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	private ActivityController<MyActivity> controller;
	private MyActivity activity;

	@Before
	public void launch() {
		// External storage has to read as mounted, because the photo test expects the cropped
		// picture to be written to that directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() carries the activity through create, start and resume, so every test begins with
		// a running MyActivity.
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
	}

	private static void runPosted() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchReachesThePublishChannel() {
		assertSame(activity, MyActivity.getInstance());
		// GameContext builds the publish channel on its first call and keeps it, so this call and
		// every later one return the same object.
		assertTrue(GameContext.getGamePublisher() instanceof PublicSdk);
		assertSame(GameContext.getGamePublisher(), GameContext.getGamePublisher());
		// The test expects pausing to leave this message as the last log under the "wechat" tag.
		controller.pause();
		assertEquals("Cinyky app to background end", last(ShadowLog.getLogsForTag("wechat")).msg);
	}

	@Test
	public void platformLoginThenTheGameIsSentTheLogin() {
		Jni.doPlatformLogin();
		assertTrue(PublicSdk.isLogin.get());
		Native.finishLogin();
		// The login script is not sent during the call; it reaches the bridge only after the
		// posted work runs.
		assertFalse(Cocos2dxJavascriptJavaBridge.sent.contains(expectedLoginScript()));
		runPosted();
		assertEquals(expectedLoginScript(), last(Cocos2dxJavascriptJavaBridge.sent));
	}

	private static String expectedLoginScript() {
		// Native.wxCode is read when this method is called, so the expected script carries
		// whatever code the login flow left behind.
		return "GameDevice.loginRsp(\"" + Udid.getUniqueId() + "\",\"WeiXin\",\"" + Native.wxCode + "\");";
	}

	static <T> T last(List<T> items) {
		// Returns null for an empty list, not an exception.
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	@Test
	public void qqShareToastsEachAnswer() {
		// QQ is not installed yet, so Tencent.shareToQQ fails its package lookup and answers
		// onError, and the app shows that answer as a toast.
		Jni.doQQShare();
		runPosted();
		assertEquals("onError: QQ is not installed", ShadowToast.getTextOfLatestToast());

		OtherApps.installQQ();
		Jni.doQQShare();
		runPosted();
		// Once QQ is installed, the share starts an ACTION_SEND to QQ's package that carries the
		// share params, and onComplete returns those params as a JSON object.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(OtherApps.QQ, share.getPackage());
		assertEquals("http://zoo.example", share.getStringExtra("targetUrl"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("onComplete: {"));
	}

	@Test
	public void wxLoginWithoutWeChatOnlyToasts() {
		Jni.doWxLogin();
		runPosted();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void galleryPhotoIsCroppedAndSaved() {
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// A successful result for 72002 is expected to start an activity for result under request
		// code 72003 that carries the same Uri.
		activity.onActivityResult(72002, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(72003, crop.requestCode);
		assertEquals(picked, crop.intent.getData());

		activity.gameUid = "42";
		activity.index = 3;
		Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
		// The expected file name is built from gameUid and index, joined by an underscore: "42"
		// and 3 give "42_3.jpg".
		File saved = new File(Environment.getExternalStorageDirectory(), "42_3.jpg");
		// This result carries no "data" bitmap, and the test expects no file to come of it.
		activity.onActivityResult(72003, Activity.RESULT_OK, new Intent().putExtra("outputX", 90));
		assertFalse(saved.exists());
		// The file appears only when the answer to the started crop carries a "data" bitmap.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void cancelledPhotoStartsNoCrop() {
		activity.onActivityResult(72002, Activity.RESULT_CANCELED, new Intent().setData(Uri.parse("content://x")));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void drawableIsFoundByName() {
		// The drawable is looked up by its resource name; a name with no resource gives null.
		assertEquals(300, activity.getDrawable("img_dengluhongbao").getWidth());
		assertNull(activity.getDrawable("no_such_picture"));
	}

	@Test
	public void changeAccountRelaunchesAndEndsTheProcess() {
		SecurityManager previous = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException that
		// carries the status, so changeAccount can end the process without ending the test run.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.changeAccount();
			fail("the process did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The previous manager is restored even when the assertions fail, so later tests can
			// exit normally.
			System.setSecurityManager(previous);
		}
		assertTrue(activity.isFinishing());
		// Before it exits, the activity is expected to finish and to start a fresh MyActivity.
		assertEquals(MyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDoesNotFinish() {
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}
}
