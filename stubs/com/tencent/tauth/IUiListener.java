// Stand-in for QQ's open SDK (com.tencent.tauth), which is not served: how a share answers.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
