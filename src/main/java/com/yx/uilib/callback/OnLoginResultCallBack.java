/*
 * Implemented by callers of LoginEngine; onLoginFailure gets a user-facing message chosen by the
 * engine, while onLoginHuanxinException carries no detail.
 */
package com.yx.uilib.callback;

/**
 * 登录结果回调 (在主线程回调). 应用登录用 OnLoginSuccess / onLoginFailure,
 * 在线交流 (环信) 登录失败时回调 onLoginHuanxinException.
 */
public interface OnLoginResultCallBack {

	void OnLoginSuccess();

	void onLoginHuanxinException();

	void onLoginFailure(String reason);
}
