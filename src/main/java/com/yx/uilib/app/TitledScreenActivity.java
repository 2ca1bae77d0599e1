/*
 * Shared screen for features that ActivityController opens by title only. It shows
 * frame_titled_screen and takes its title from the EXTRA_TITLE_ID string resource id, falling back
 * to app_name when that extra is absent.
 */
package com.yx.uilib.app;

import android.os.Bundle;

import com.yx.uilib.R;

/**
 * 首页只负责打开的功能界面共用的带标题界面 (最近诊断, 数据管理, 在线查询, 设置 ...)
 */
public class TitledScreenActivity extends BaseActivity {

	public static final String EXTRA_TITLE_ID = "title_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_titled_screen);
		initTitle(getString(getIntent().getIntExtra(EXTRA_TITLE_ID, R.string.app_name)));
	}
}
