/*
 * A home page entry with a name, caption, background color, icon path, model directory and child
 * entries, forming a tree. Unlike MDSMenu, the children list starts empty and has no setter.
 */
package com.yx.corelib.xml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu.xml 中的一个菜单项 (首页入口). caption 已经过字符串表翻译.
 */
public class Menu {

	private String name;
	private String caption;
	/** 背景色, "#RRGGBB" */
	private String bgColor;
	/** 图标, 相对资源目录, 如 "icons\a.png" */
	private String iconPath;
	/** 车型目录, 相对资源目录, 其中有 Main.xml */
	private String path;
	/**
	 * Never null, and the getter returns the live list, so entries added through it are kept.
	 */
	private List<Menu> children = new ArrayList<Menu>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<Menu> getChildren() {
		return children;
	}
}
