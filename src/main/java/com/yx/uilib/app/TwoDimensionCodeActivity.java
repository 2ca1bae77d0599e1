/*
 * Shows the QR code layout under a fixed title and puts the EXPLAIN extra under the image.
 * ActivityController passes the caller's own intent, so whoever opens the screen supplies that
 * text.
 */
package com.yx.uilib.app;

import android.os.Bundle;
import android.widget.TextView;

import com.yx.uilib.R;

/**
 * 二维码界面: 二维码图片下面显示说明 (EXPLAIN)
 */
public class TwoDimensionCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_two_dimension_code);
		initTitle(getString(R.string.frame_title_qr_code));
		((TextView) findViewById(R.id.frame_qr_explain)).setText(getIntent().getStringExtra("EXPLAIN"));
	}
}
