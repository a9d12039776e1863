/*
 * Plain stand-in for the push SDK's pass-through message (com.tencent.android.tpush), which no
 * package registry serves: a title, a content and the custom JSON content.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
	private final String title;
	private final String content;
	private final String customContent;

	public XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}

	@Override
	public String toString() {
		return "XGPushTextMessage [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
	}
}
