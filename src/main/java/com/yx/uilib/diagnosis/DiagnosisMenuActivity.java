/*
 * Each screen instance shows one level, and opening a deeper level starts another instance with
 * the path extended by one index, so the back stack follows the menu depth. The level is looked up
 * again in ModelStore on every onCreate rather than being carried in the intent, so the shared
 * parsed menu must still hold the tree MenuManager stored there. The caption and caption-id paths
 * grow by one segment per level.
 */
package com.yx.uilib.diagnosis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.xml.model.MDSMenu;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.uilib.R;
import com.yx.uilib.app.BaseActivity;
import com.yx.uilib.diagnosis.engine.MenuManager;

/**
 * 诊断菜单: 列出已解析主菜单 (ModelStore) 中某一级的子菜单. 该级由 EXTRA_MENU_PATH 给出,
 * 即从主菜单起逐级的子菜单下标. 有子菜单的项打开自己的列表. 标题栏显示标题路径.
 */
public class DiagnosisMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_MENU_PATH = "menu_path";

	/**
	 * Indexes from the main menu down to the shown level; an empty array means the main menu
	 * itself.
	 */
	private int[] menuPath;
	private String caption;
	private String captionID;
	private List<MDSMenu> subMenus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menus_diagnosis_menu);
		menuPath = getIntent().getIntArrayExtra(EXTRA_MENU_PATH);
		caption = getIntent().getStringExtra(AppConst.EXTRA_CAPTION);
		captionID = getIntent().getStringExtra(AppConst.EXTRA_CAPTION_ID);

		MDSMenu menu = ModelStore.getMainMenuConfig().getMainMenu();
		// Walks the path one level at a time: with path [2, 0] the screen shows the children of
		// child 0 of child 2 of the main menu; an index out of range throws.
		for (int index : menuPath) {
			menu = menu.getSubMenus().get(index);
		}
		// A level without a sub-menu list shows an empty list instead of failing.
		subMenus = menu.getSubMenus() == null ? new ArrayList<MDSMenu>() : menu.getSubMenus();

		initTitle(caption);
		List<String> captions = new ArrayList<String>();
		for (MDSMenu sub : subMenus) {
			captions.add(sub.getCaption());
		}
		ListView listView = (ListView) findViewById(R.id.menus_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, captions));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MDSMenu sub = subMenus.get(position);
		// Leaf items, with no child list or an empty one, are not opened.
		if (sub.getSubMenus() == null || sub.getSubMenus().isEmpty()) {
			// 执行功能不在本版本范围内
			Toast.makeText(this, R.string.this_option_is_not_support, Toast.LENGTH_SHORT).show();
			return;
		}
		// Copies the path one element longer and puts the clicked position last: from [2, 0],
		// clicking row 3 opens [2, 0, 3]; this screen's own array is left unchanged.
		int[] subPath = Arrays.copyOf(menuPath, menuPath.length + 1);
		subPath[menuPath.length] = position;
		Intent intent = new Intent(this, DiagnosisMenuActivity.class);
		intent.putExtra(EXTRA_MENU_PATH, subPath);
		// Display captions and ids grow separately by one segment each, e.g. "A>B" becomes
		// "A>B>C".
		intent.putExtra(AppConst.EXTRA_CAPTION, MenuManager.appendCaption(caption, sub.getCaption()));
		intent.putExtra(AppConst.EXTRA_CAPTION_ID, MenuManager.appendCaption(captionID, sub.getId()));
		startActivity(intent);
	}
}
