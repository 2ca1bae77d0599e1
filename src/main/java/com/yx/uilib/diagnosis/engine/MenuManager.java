/*
 * Owned by the home screen, which forwards its onResume and onStop and supplies the Handler on
 * which the result is opened. A click on a root entry marks an open as pending, queues the parse
 * on a single daemon worker, and the worker posts the open back to the handler; only one open can
 * be pending at a time. onStop drops the pending open, so a parse that finishes while the screen
 * is hidden starts nothing. Captions are passed down as ">"-joined paths.
 */
package com.yx.uilib.diagnosis.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.common.SessionUtils;
import com.yx.corelib.xml.model.MainMenuConfig;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.ModelStore;
import com.yx.corelib.xml.parser.XmlConfigParser;
import com.yx.uilib.diagnosis.DiagnosisMenuActivity;

/**
 * 首页入口点击: 在后台解析该入口车型目录下的 Main.xml, 完成后在 handler 上打开诊断菜单界面.
 */
public class MenuManager {

	private static final String TAG = "MenuManager";

	/** 解析都在这一个后台线程上依次进行, 结果写入 ModelStore 的顺序与点击顺序一致 */
	private static final ExecutorService PARSER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "menu-parser");
		t.setDaemon(true);
		return t;
	});

	private Activity activity;
	private Menu rootMenu;
	private String resPath;
	private Handler handler;
	/** 标题路径, 传给下级界面 */
	private String mCaption;
	private String mCaptionID;
	/** 正在加载的打开动作, 没有时为 null */
	private Runnable pendingOpen;
	/** 界面已停止 (onStop 后, onResume 前) */
	private boolean stopped;

	public MenuManager(Activity activity, Menu rootMenu, String resPath, Handler handler) {
		this.activity = activity;
		this.rootMenu = rootMenu;
		this.resPath = resPath;
		this.handler = handler;
	}

	public void setmCaption(String mCaption) {
		this.mCaption = mCaption;
	}

	public void setmCaptionID(String mCaptionID) {
		this.mCaptionID = mCaptionID;
	}

	/**
	 * 打开根菜单的第 pos 个入口. 加载中再次点击、界面停止后的点击都不处理.
	 */
	public void handleMenuClick(int pos) {
		// Ignores the click while another parse is pending or while stopped, so a double tap
		// queues one parse, not two.
		if (pendingOpen != null || stopped) {
			return;
		}
		final Menu menu = rootMenu.getChildren().get(pos);
		// One-element array through which the worker hands its result to the open runnable; it is
		// written before handler.post and read only inside the posted runnable.
		final MainMenuConfig[] parsed = new MainMenuConfig[1];
		final Runnable open = new Runnable() {
			@Override
			public void run() {
				// onStop 已丢弃这次打开
				if (pendingOpen != this) {
					return;
				}
				// Cleared before opening so the next click is accepted again.
				pendingOpen = null;
				openMainMenu(menu, parsed[0]);
			}
		};
		pendingOpen = open;
		// The session release and the parse still run if the open is later dropped; only the
		// screen start is skipped.
		PARSER.execute(new Runnable() {
			@Override
			public void run() {
				// 先释放上一个车型的会话, 再读取 resPath + path + "/Main.xml" 及其 include, 结果存入 ModelStore
				SessionUtils.release();
				parsed[0] = new XmlConfigParser(ModelStore.getStrTables()).parseMainXml(resPath + menu.getPath());
				handler.post(open);
			}
		});
	}

	private void openMainMenu(Menu menu, MainMenuConfig config) {
		// A Main.xml without main_menu opens nothing and only logs; pendingOpen is already
		// cleared, so another click works.
		if (config.getMainMenu() == null) {
			LogUtils.e(TAG, "no main_menu in " + resPath + menu.getPath());
			return;
		}
		Intent intent = new Intent(activity, DiagnosisMenuActivity.class);
		intent.putExtra(AppConst.EXTRA_CAPTION, appendCaption(mCaption, menu.getCaption()));
		intent.putExtra(AppConst.EXTRA_CAPTION_ID, appendCaption(mCaptionID, menu.getName()));
		// 空路径 = 主菜单本身
		intent.putExtra(DiagnosisMenuActivity.EXTRA_MENU_PATH, new int[0]);
		activity.startActivity(intent);
	}

	public void onResume() {
		// Clicks are accepted again; an open dropped by onStop is not restored.
		stopped = false;
	}

	/** 界面停止时丢弃正在加载的打开动作 */
	public void onStop() {
		stopped = true;
		// Once pendingOpen is cleared, the queued open runnable finds it is no longer current and
		// returns.
		pendingOpen = null;
	}

	/** 标题路径: 上级标题 + ">" + 本级标题 */
	public static String appendCaption(String path, String caption) {
		// With no parent path the caption stands alone; path "A" and caption "B" give "A>B".
		if (TextUtils.isEmpty(path)) {
			return caption;
		}
		return path + ">" + caption;
	}
}
