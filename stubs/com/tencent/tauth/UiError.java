// Stand-in for QQ's open SDK (com.tencent.tauth), which is not served: a failed answer.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
