/*
 * Feeds the home-screen function grid from a list of Menu items, one cell per item in list order,
 * with the position used as the id. getView reuses a recycled cell when one is passed in, loads
 * the item's icon file from resPath when it exists, and sets the caption.
 */
package com.yx.uilib.adapter;

import java.io.File;
import java.util.List;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.corelib.xml.model.Menu;
import com.yx.uilib.R;

/**
 * 首页功能网格: 每格为菜单项的图标 (资源目录下存在时) 和标题.
 */
public class ATSmainFunAdapter extends BaseAdapter {

	private Context context;
	private List<Menu> menus;
	private String resPath;

	public ATSmainFunAdapter(Context context, List<Menu> menus, String resPath) {
		this.context = context;
		this.menus = menus;
		this.resPath = resPath;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled cell is passed; attaching is left to the grid, hence
		// false.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menus_grid_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.menus_item_icon);
		TextView caption = (TextView) convertView.findViewById(R.id.menus_item_caption);
		Menu menu = menus.get(position);
		// 图标路径如 "icons\a.png", 反斜杠换成 '/'
		String iconFile = (resPath + menu.getIconPath()).replaceAll("\\\\", "/");
		if (new File(iconFile).exists()) {
			// The file is decoded again on every getView call; nothing is cached.
			icon.setImageBitmap(BitmapFactory.decodeFile(iconFile));
		} else {
			// 复用的格子不保留上一项的图标
			icon.setImageDrawable(null);
		}
		caption.setText(menu.getCaption());
		return convertView;
	}
}
