/*
 * Collects a user name and password and logs in through LoginEngine, which reports back through
 * this activity's callback methods. On success the screen continues according to the "type" extra.
 * For type 1 it first runs a second login for the chat account and only after that succeeds opens
 * the chat main screen; types 2 and 3 open the upgrade and user-information screens. The activity
 * finishes after success or after a chat-login exception, but stays open after an ordinary
 * failure.
 */
package com.yx.uilib.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yx.corelib.common.AppConst;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.app.YxApplication;
import com.yx.uilib.callback.OnLoginResultCallBack;
import com.yx.uilib.chat.chatui.activity.MainActivity;
import com.yx.uilib.engine.LoginEngine;

/**
 * 用户登录. 登录后按 type 继续: 1 在线交流, 2 升级车型, 3 用户信息.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OnLoginResultCallBack {

	private EditText userEdit;
	private EditText passwordEdit;
	private int type;
	/**
	 * Set before the chat login starts, so that the second OnLoginSuccess call goes on to open the
	 * chat screen instead of starting the chat login again.
	 */
	private boolean chatLogin;
	private final LoginEngine engine = new LoginEngine();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initTitle(getString(R.string.login_title));
		// Defaults to 0 when the extra is missing; with 0 no branch opens a screen and a
		// successful login just closes the activity.
		type = getIntent().getIntExtra("type", 0);
		userEdit = (EditText) findViewById(R.id.login_user);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user name is trimmed but the password is not, so spaces in a password are sent as
		// typed.
		String user = userEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();
		if (user.isEmpty() || password.isEmpty()) {
			Toast.makeText(this, R.string.login_empty_field, Toast.LENGTH_SHORT).show();
			return;
		}
		engine.login(user, password, this);
	}

	/** 应用登录成功; type 1 再登录在线交流 (环信) 帐号, 成功后再次回到这里 */
	public void OnLoginSuccess() {
		Intent intent = new Intent();
		if (type == 1 && !chatLogin) {
			chatLogin = true;
			engine.loginEasemob(AppConst.loginUser.getCHATID(), AppConst.loginUser.getCHATPASSWORD(), this);
			return;
		}
		// Reached on the second success call for type 1, when chatLogin is already true.
		if (type == 1) {
			startActivity(new Intent(this, MainActivity.class));
		} else if (type == 2) {
			// The upgrade screen starts an online check only when this extra equals
			// "fromUpgradeOnline".
			intent.putExtra("clickupgrade", "fromUpgradeOnline");
			YxApplication.getACInstance().startUpgradeVehicleActivity(this, intent);
		} else if (type == 3) {
			YxApplication.getACInstance().startUserInformationActivity(this, intent);
		}
		finish();
	}

	public void onLoginHuanxinException() {
		Toast.makeText(this, R.string.huanxin_init_error, Toast.LENGTH_LONG).show();
		finish();
	}

	public void onLoginFailure(String reason) {
		// The activity stays open so the user can correct the fields and press the button again.
		Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
	}
}
