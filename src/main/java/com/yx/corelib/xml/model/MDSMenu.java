/*
 * A node in the diagnosis menu tree, with an ID, a caption key and caption, the function it runs,
 * a path, a permission level and child menus. The style and type are write-only. MainMenuConfig
 * holds the root node.
 */
package com.yx.corelib.xml.model;

import java.util.List;

/**
 * 诊断菜单 (Main.xml 的 main_menu / menu)
 */
public class MDSMenu {

	private String style;
	private String id;
	private String captionKey;
	/**
	 * Kept alongside captionKey, and nothing here derives one from the other.
	 */
	private String caption;
	private String function;
	private String type;
	private String path;
	/**
	 * Stays 0 when it is not set.
	 */
	private int permission;
	/**
	 * Null unless it is set, so code walking the tree must check for null before iterating.
	 */
	private List<MDSMenu> subMenus;

	public void setStyle(String style) {
		this.style = style;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCaptionKey(String captionKey) {
		this.captionKey = captionKey;
	}

	public String getCaptionKey() {
		return captionKey;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public int getPermission() {
		return permission;
	}

	public void setSubMenus(List<MDSMenu> subMenus) {
		this.subMenus = subMenus;
	}

	public List<MDSMenu> getSubMenus() {
		return subMenus;
	}
}
