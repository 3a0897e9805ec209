/*
 * Tests the round trip through WeChat: the game asks for a login or a share, the request is caught
 * as the activity started into WeChat's package, and OtherApps.wechatAnswers delivers WeChat's
 * answer to WXEntryActivity. Each test then checks which script, if any, reached the game bridge.
 * MyActivity must be launched and WeChat installed, with its signature, before any request.
 */
package com.milaren.zoo;

import static com.milaren.zoo.MyActivityTest.last;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Before
	public void launchWithWeChat() throws Exception {
		Robolectric.buildActivity(MyActivity.class).setup();
		OtherApps.installWeChat();
	}

	private static Intent requestSentToWeChat() {
		// Idling first lets the posted request start before the started-activity queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OtherApps.WECHAT, request.getComponent().getPackageName());
		return request;
	}

	private static void answer(Intent request, int errCode, String code) {
		OtherApps.wechatAnswers(request, errCode, code);
		// Idling lets whatever the answer posts reach the bridge before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginAnswerSendsTheCodeToTheGame() {
		Jni.doWxLogin();
		Intent request = requestSentToWeChat();
		assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
		answer(request, BaseResp.ErrCode.ERR_OK, "abc");
		assertEquals("GameDevice.wxLoginRsp(\"" + Udid.getUniqueId() + "\",\"WeiXin\",\"abc\");",
				last(Cocos2dxJavascriptJavaBridge.sent));
	}

	@Test
	public void shareAnswerReachesTheGameOnlyWhenNotCancelled() {
		Jni.doWxShare();
		Intent request = requestSentToWeChat();
		int sentBefore = Cocos2dxJavascriptJavaBridge.sent.size();
		// A cancelled answer must add nothing to the bridge, so the count taken before it must not
		// change.
		answer(request, BaseResp.ErrCode.ERR_USER_CANCEL, null);
		assertEquals(sentBefore, Cocos2dxJavascriptJavaBridge.sent.size());
		// The same share request is answered a second time, now with ERR_OK; WXEntryActivity uses
		// the stored wxType to treat it as a share.
		answer(request, BaseResp.ErrCode.ERR_OK, null);
		assertEquals("GameDevice.wxShareRsp();", last(Cocos2dxJavascriptJavaBridge.sent));
	}
}
