/*
 * On every touch event, including the first down, asks the parent chain not to intercept, so an
 * enclosing scrolling layout never takes over a gesture that starts on the pager, vertical drags
 * included.
 */
package com.yx.uilib.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 横向翻页控件: 横向滑动归它自己, 外层可滚动的布局不拦截
 */
public class HorizontalViewPager extends ViewPager {

	public HorizontalViewPager(Context context) {
		super(context);
	}

	public HorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
