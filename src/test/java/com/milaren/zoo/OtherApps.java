package com.milaren.zoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.milaren.zoo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * WeChat's and QQ's part on the Robolectric device, for the start and the tests: being installed,
 * and WeChat answering a request the way WeChat does.
 */
public class OtherApps {
	static final String WECHAT = "com.tencent.mm";
	static final String QQ = "com.tencent.mobileqq";
	static final String TOKEN = "com.tencent.mm.openapi.token";

	/**
	 * Installs WeChat signed with the certificate that WeChat's SDK checks for.
	 */
	static void installWeChat() throws Exception {
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = WECHAT;
		info.signatures = new Signature[] { new Signature((String) signature.get(null)) };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void installQQ() {
		PackageInfo info = new PackageInfo();
		info.packageName = QQ;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * WeChat's answer to the request intent it was started with: errCode, and for a login the code.
	 * Starts the app's .wxapi.WXEntryActivity with it, as WeChat does.
	 */
	static void wechatAnswers(Intent request, int errCode, String code) {
		Bundle extras = request.getExtras();
		BaseResp resp;
		if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = code;
			auth.state = extras.getString("_wxapi_sendauth_req_state");
			resp = auth;
		} else {
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = errCode;
		resp.transaction = extras.getString("_wxapi_basereq_transaction");

		final Application app = RuntimeEnvironment.getApplication();
		Context wechat = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return WECHAT;
			}
		};
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.bundle = new Bundle();
		resp.toBundle(args.bundle);
		args.token = TOKEN;
		MMessageActV2.send(wechat, args);
		Intent answer = shadowOf(app).getNextStartedActivity();
		answer.putExtra("wx_token_key", TOKEN);
		Robolectric.buildActivity(WXEntryActivity.class, answer).create();
	}
}
