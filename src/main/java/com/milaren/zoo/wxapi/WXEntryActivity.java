package com.milaren.zoo.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.milaren.zoo.MyActivity;
import com.milaren.zoo.Native;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its answer to the last request WechatSdk sent. A successful
 * answer is passed on to the game; a cancelled or refused one is not.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyActivity.getInstance().wxSdk.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			int wxType = MyActivity.getInstance().wxSdk.wxType;
			if (wxType == 0) {
				Native.wxCode = ((SendAuth.Resp) resp).code;
				Native.finishWxLogin();
			} else if (wxType == 2) {
				Native.finishWxShare();
			}
		}
		finish();
	}
}
