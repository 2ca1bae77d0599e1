/*
 * Stand-in for the Easemob (环信) chat SDK's EMConversation: one chat (with a user or a group)
 * held on this device.
 */
package com.easemob.chat;

public class EMConversation {

	private final String userName;
	private final boolean group;

	EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}
}
