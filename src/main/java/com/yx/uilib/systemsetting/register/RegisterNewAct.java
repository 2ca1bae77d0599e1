/*
 * Shows the registration screen with the shared titled frame layout and its title; it holds no
 * other logic.
 */
package com.yx.uilib.systemsetting.register;

import android.os.Bundle;

import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

/**
 * 注册页面 (首页只用它判断当前页面, 升级安装提示不在注册时弹出)
 */
public class RegisterNewAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_titled_screen);
		initTitle(getString(R.string.login_register_title));
	}
}
