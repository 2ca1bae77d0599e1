/*
 * Pages over a fixed list of prebuilt views: instantiateItem attaches the view for a position to
 * the pager and returns the view itself as the page key, and destroyItem detaches it again so it
 * can be re-added later.
 */
package com.yx.uilib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 首页顶部广告栏: 每页一个现成的 View
 */
public class TopViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public TopViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key from instantiateItem is the view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
