/*
 * Plain stand-in for the push SDK's shown-notification result (com.tencent.android.tpush), which
 * no package registry serves: the notification's content.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private final String content;

	public XGPushShowedResult(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
