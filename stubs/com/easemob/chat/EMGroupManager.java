/*
 * Stand-in for the Easemob (环信) chat SDK's EMGroupManager: the groups of the signed-in account are
 * the group chats it holds on this device. Only the members the app calls.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final List<String> groups = new ArrayList<String>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized void loadAllGroups() {
		groups.clear();
		for (EMConversation conversation : EMChatManager.getInstance().storedConversations()) {
			if (conversation.isGroup()) {
				groups.add(conversation.getUserName());
			}
		}
	}

	public synchronized List<String> getAllGroups() {
		return new ArrayList<String>(groups);
	}
}
