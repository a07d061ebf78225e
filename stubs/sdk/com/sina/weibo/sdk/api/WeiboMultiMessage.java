// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a post to share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
}
