/*
 * Stand-in for the Easemob (环信) chat SDK's EMChatManager, which is not served by any registry here.
 * A plain sign-in/chat service on this device, kept in the folder easemob/ of the external storage:
 * login accepts any non-empty id and password and writes the account to easemob/session, which keeps
 * it signed in; an account's conversations are the files in easemob/ACCOUNT/ (group chats in
 * easemob/ACCOUNT/groups/), and loadAllConversations brings the signed-in account's into memory.
 * Only the members the app calls.
 */
package com.easemob.chat;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Hashtable<String, EMConversation> loaded = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return instance;
	}

	private static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "easemob");
	}

	private static File sessionFile() {
		return new File(folder(), "session");
	}

	public synchronized void login(String id, String password, EMCallBack callback) {
		if (id == null || id.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1, "invalid user or password");
			return;
		}
		try {
			folder().mkdirs();
			Files.write(sessionFile().toPath(), id.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			callback.onError(-2, "session not kept: " + e);
			return;
		}
		loaded.clear();
		callback.onSuccess();
	}

	public synchronized boolean isLoggedIn() {
		return currentUser() != null;
	}

	/** 已登录的帐号, 没有时为 null */
	private static String currentUser() {
		try {
			return new String(Files.readAllBytes(sessionFile().toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized void loadAllConversations() {
		loaded.clear();
		for (EMConversation conversation : storedConversations()) {
			loaded.put(conversation.getUserName(), conversation);
		}
	}

	/** 本机保存的当前帐号的会话 */
	synchronized List<EMConversation> storedConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		String user = currentUser();
		if (user != null) {
			File dir = new File(folder(), user);
			addConversations(list, dir.listFiles(File::isFile), false);
			addConversations(list, new File(dir, "groups").listFiles(File::isFile), true);
		}
		return list;
	}

	private static void addConversations(List<EMConversation> list, File[] files, boolean group) {
		if (files != null) {
			for (File file : files) {
				list.add(new EMConversation(file.getName(), group));
			}
		}
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(loaded);
	}
}
