/*
 * Single eagerly created instance that answers whether the chat account is logged in by asking the
 * Easemob EMChatManager.
 */
package com.yx.uilib.chat.applib.controller;

import com.easemob.chat.EMChatManager;

/**
 * 环信 (在线交流) SDK 的入口
 */
public class HXSDKHelper {

	private static final HXSDKHelper instance = new HXSDKHelper();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/** 在线交流帐号是否已登录 */
	public boolean isLogined() {
		return EMChatManager.getInstance().isLoggedIn();
	}
}
