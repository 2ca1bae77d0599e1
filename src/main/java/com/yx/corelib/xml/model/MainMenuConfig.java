/*
 * Holds the root of the main menu tree and a remote list. The remote list is write-only, so only
 * the menu can be read back.
 */
package com.yx.corelib.xml.model;

import java.util.List;

/**
 * Main.xml 的解析结果
 */
public class MainMenuConfig {

	private MDSMenu mainMenu;
	private List<String> remoteList;

	public void setMainMenu(MDSMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public MDSMenu getMainMenu() {
		return mainMenu;
	}

	public void setRemoteList(List<String> remoteList) {
		this.remoteList = remoteList;
	}
}
