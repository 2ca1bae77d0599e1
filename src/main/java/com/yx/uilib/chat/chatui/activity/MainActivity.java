/*
 * Lists the Easemob conversation names alphabetically, formatting those that also appear in the
 * group list with login_chat_group. It reads only the groups and conversations the SDK holds in
 * memory, which LoginEngine.loginEasemob loads after a successful chat login.
 */
package com.yx.uilib.chat.chatui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 在线交流: 列出环信 SDK 已加载的会话 (群组会话标明群组)
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_list_screen);
		initTitle(getString(R.string.login_chat_title));
		List<String> groups = EMGroupManager.getInstance().getAllGroups();
		List<String> names = new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet());
		// Sorted so the list order does not depend on the key order of the conversations map.
		Collections.sort(names);
		List<String> rows = new ArrayList<String>();
		for (String name : names) {
			// A conversation counts as a group only if its name equals a name in the group list.
			rows.add(groups.contains(name) ? getString(R.string.login_chat_group, name) : name);
		}
		ListView list = (ListView) findViewById(R.id.login_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
