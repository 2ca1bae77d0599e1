/*
 * Stand-in for the Easemob (环信) chat SDK's EMChatManager, which is not served by any registry here.
 * A plain sign-in/chat service on this device: login accepts any non-empty id and password and
 * remembers the session; each account's conversations are kept on the device and
 * loadAllConversations brings the signed-in account's into memory. Only the members the app calls.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** 本机保存的各帐号会话 */
	private final Map<String, Map<String, EMConversation>> stored = new HashMap<String, Map<String, EMConversation>>();
	private final Hashtable<String, EMConversation> loaded = new Hashtable<String, EMConversation>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void login(String id, String password, EMCallBack callback) {
		if (id == null || id.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		currentUser = id;
		loaded.clear();
		callback.onSuccess();
	}

	public synchronized void logout() {
		currentUser = null;
		loaded.clear();
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** 当前帐号与 username 的会话, 没有则新建 */
	public synchronized EMConversation getConversation(String username, boolean isGroup) {
		Map<String, EMConversation> mine = stored.computeIfAbsent(currentUser, k -> new HashMap<String, EMConversation>());
		EMConversation conversation = mine.computeIfAbsent(username, k -> new EMConversation(username, isGroup));
		loaded.put(username, conversation);
		return conversation;
	}

	public synchronized void loadAllConversations() {
		loaded.clear();
		for (EMConversation conversation : storedConversations()) {
			loaded.put(conversation.getUserName(), conversation);
		}
	}

	/** 本机保存的当前帐号的会话 */
	synchronized List<EMConversation> storedConversations() {
		Map<String, EMConversation> mine = stored.get(currentUser);
		return mine == null ? new ArrayList<EMConversation>() : new ArrayList<EMConversation>(mine.values());
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(loaded);
	}
}
