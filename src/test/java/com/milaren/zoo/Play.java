/*
 * An interactive session in which a person plays the game's, Android's, WeChat's and QQ's side
 * against a running MyActivity. It runs through JUnit so that Robolectric sets up the device.
 * session reads one command per line from standard input and maps each one onto a Jni or Native
 * call, an OtherApps action, a photo result or a back press. After each command, report idles the
 * main looper and prints only the logs, toasts, started activities and files that have appeared
 * since the last report, keeping counters and a set of names so that nothing is printed twice. A
 * WeChat request seen by report is remembered so that wxreply and wxcancel can answer it.
 */
package com.milaren.zoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: Android launches MyActivity, then each line typed is a call or an answer that the
 * game, Android, WeChat or QQ would make. After each, the posted work runs and what came back is
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	public static void main(String[] args) {
		// The test class runs through JUnitCore so that the Robolectric runner provides the
		// Android environment; this method turns the run into an exit status of 0 or 1 and prints
		// the first failure's trace.
		Result result = JUnitCore.runClasses(Play.class);
		if (!result.wasSuccessful()) {
			System.out.println(result.getFailures().get(0).getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Counts how many log entries have been printed, so report starts from the first new entry.
	 */
	private int logsShown = 0;
	private int toastsShown = 0;
	/**
	 * Names of files already reported, so each saved file is printed once, the first time it is
	 * seen.
	 */
	private final Set<String> files = new HashSet<String>();
	/**
	 * The last intent started into WeChat's package. It stays set after an answer, so the same
	 * request can be answered again.
	 */
	private Intent lastWeChatRequest;

	@Test
	public void session() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity activity = controller.get();
		System.out.println("MyActivity started. Commands: wxlogin wxshare qqshare login loginrsp wechat qq "
				+ "wxreply CODE wxcancel photo URI back quit");
		report();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		// The session ends at end of input or on a "quit" line.
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			// The line is split at the first run of whitespace into at most two parts, so the
			// argument keeps any spaces inside it. A blank line leaves an empty command, which
			// does nothing but still reports.
			String[] words = line.trim().split("\\s+", 2);
			String argument = words.length > 1 ? words[1] : "";
			if (words[0].equals("wxlogin")) {
				Jni.doWxLogin();
			} else if (words[0].equals("wxshare")) {
				Jni.doWxShare();
			} else if (words[0].equals("qqshare")) {
				Jni.doQQShare();
			} else if (words[0].equals("login")) {
				Jni.doPlatformLogin();
			} else if (words[0].equals("loginrsp")) {
				Native.finishLogin();
			} else if (words[0].equals("wechat")) {
				OtherApps.installWeChat();
			} else if (words[0].equals("qq")) {
				OtherApps.installQQ();
			} else if (words[0].equals("wxreply") || words[0].equals("wxcancel")) {
				if (lastWeChatRequest == null) {
					System.out.println("WeChat has no request to answer");
				} else if (words[0].equals("wxreply")) {
					OtherApps.wechatAnswers(lastWeChatRequest, BaseResp.ErrCode.ERR_OK, argument);
				} else {
					// A cancel is sent with no code; WXEntryActivity passes only ERR_OK answers on
					// to the game.
					OtherApps.wechatAnswers(lastWeChatRequest, BaseResp.ErrCode.ERR_USER_CANCEL, null);
				}
			} else if (words[0].equals("photo")) {
				// The photo command answers 72002 with the given Uri, and then, if a crop was
				// started, answers it with a 90x90 bitmap, as a crop screen would.
				activity.onActivityResult(72002, Activity.RESULT_OK, new Intent().setData(Uri.parse(argument)));
				ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
				if (crop != null) {
					Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
					shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
				}
			} else if (words[0].equals("back")) {
				activity.onBackPressed();
			} else if (!words[0].isEmpty()) {
				System.out.println("unknown command: " + line.trim());
			}
			report();
		}
		// Ending the session runs the remaining lifecycle steps, and a final report shows what
		// they logged.
		controller.pause().stop().destroy();
		report();
	}

	/**
	 * Runs the posted work, then prints the app's logs, the toasts, started activities and saved files that are new.
	 */
	private void report() {
		// Idling comes first, so any scripts and toasts posted by the last command exist before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsShown < logs.size(); logsShown++) {
			ShadowLog.LogItem item = logs.get(logsShown);
			if (item.tag.equals(MyActivity.TAG) || item.tag.equals("wechat")) {
				System.out.println("log: " + item.tag + ":" + item.msg);
			}
		}
		// Each new toast is counted, and the text printed is that of the latest toast.
		for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent started;
		// This drains the application's queue of started activities. An intent whose component is
		// in WeChat's package becomes the request that wxreply and wxcancel answer.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (OtherApps.WECHAT.equals(started.getComponent() == null ? null : started.getComponent().getPackageName())) {
				lastWeChatRequest = started;
			}
			System.out.println("started: " + started + extras(started.getExtras()));
		}
		File[] saved = Environment.getExternalStorageDirectory().listFiles();
		// listFiles gives null when the directory cannot be listed, which is treated here as no
		// files.
		for (File file : saved == null ? new File[0] : saved) {
			if (files.add(file.getName())) {
				System.out.println("saved: " + file + " (" + file.length() + " bytes)");
			}
		}
	}

	/**
	 * Prints the extras one per line, sorted by key; a byte array shows only its length, so a
	 * thumbnail prints as a byte count.
	 */
	private static String extras(Bundle extras) {
		if (extras == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		String[] keys = extras.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		for (String key : keys) {
			Object value = extras.get(key);
			text.append("\n    ").append(key).append(" = ").append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
		}
		return text.toString();
	}
}
