// Stand-in for QQ's open SDK (com.tencent.tauth), which is not served. Sharing hands the params
// to the QQ app (package com.tencent.mobileqq) when the device has it, and fails when it does not.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context, String authorities) {
		return new Tencent(appId);
	}

	/**
	 * Starts QQ's share with the params, then answers onComplete with them as JSON.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError("QQ is not installed"));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appId", appId);
		activity.startActivity(intent);
		JSONObject result = new JSONObject();
		try {
			for (String key : params.keySet()) {
				result.put(key, params.get(key));
			}
		} catch (JSONException e) {
			listener.onError(new UiError(e.getMessage()));
			return;
		}
		listener.onComplete(result);
	}
}
