/*
 * Stand-in for the Easemob (环信) chat SDK's EMCallBack, which is not served by any registry here.
 * Only the members the app calls.
 */
package com.easemob.chat;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);
}
