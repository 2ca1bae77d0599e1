/*
 * Prompts for and performs installation of every pending package recorded by the upgrade service.
 * showDialog builds a QuestionDlg whose install button calls install, and the instance keeps the
 * dialog it showed so a later prompt or closeInstallDialog can dismiss it first. install sends app
 * packages to the system installer through a FileProvider URI and moves other packages from their
 * staging folder into the resource folder. For each installed package it sets the current version
 * to the new one, then saves the update time and broadcasts the changed time and a successful
 * upgrade.
 */
package com.yx.uilib.upgrade.engine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.common.SpUtils;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.R;
import com.yx.uilib.customview.QuestionDlg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 安装已下载解压的诊断包: 提示对话框, 安装时把暂存文件移入资源目录,
 * 更新记录, 应用包交给系统安装器.
 */
public class UnzipDiagnosisResUtils {

	/** 本实例显示的安装对话框; 主页用同一个实例显示和关闭它 */
	private Dialog installDialog;
	private final Activity activity;

	public UnzipDiagnosisResUtils(Activity activity) {
		this.activity = activity;
	}

	/** 车型包的解压暂存目录 */
	public static File getStagingDir(String product) {
		// The service uses the same path when unzipping and install uses it when moving; it is
		// keyed by product only, so all non-app packages of one product share a folder.
		return new File(AppConst.rootPath + "/Unzip/" + product);
	}

	public void showInstallDialog() {
		showDialog(R.string.upgrade_install_msg, false);
	}

	/** 强制安装: 没有"以后再说", 不能取消 */
	public void showMustInstallDialog() {
		showDialog(R.string.upgrade_must_install_msg, true);
	}

	public void closeInstallDialog() {
		if (installDialog != null) {
			installDialog.dismiss();
			installDialog = null;
		}
	}

	private void showDialog(int messageId, boolean must) {
		// Dismisses any earlier prompt from this instance so that two prompts never stack.
		closeInstallDialog();
		QuestionDlg.Builder builder = new QuestionDlg.Builder(activity);
		builder.setTitle(activity.getString(R.string.prompt));
		builder.setMessage(activity.getString(messageId));
		builder.setYesButton(activity.getString(R.string.upgrade_install), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeInstallDialog();
				install();
			}
		});
		if (!must) {
			builder.setNoButton(activity.getString(R.string.upgrade_later), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeInstallDialog();
				}
			});
		}
		installDialog = builder.create();
		// A mandatory prompt cannot be dismissed with the back key or an outside tap; only the
		// install button closes it.
		installDialog.setCancelable(!must);
		installDialog.show();
	}

	/**
	 * 安装所有等待的包. 车型包: 暂存文件移入资源目录, 删除解压记录. 应用包: 交给系统安装器,
	 * 解压记录留到主页发现已装上此版本时再删. 两者的当前版本都记为新版本.
	 */
	public void install() {
		VersionManagerHelper helper = VersionManagerHelper.getVersionManagerHelper(activity);
		for (DiagnosisBean bean : helper.getUnzipCmpData()) {
			// Type 0 marks the app package, the same convention the service uses when it names and
			// skips unzipping that file.
			if (bean.getType() == 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// 安装器通过 FileProvider 读取安装包 (见 res/xml/file_paths.xml)
				Uri apk = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(bean.getFile()));
				intent.setDataAndType(apk, "application/vnd.android.package-archive");
				// NEW_TASK allows starting from any context, and the read grant lets the installer
				// open the content URI.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(intent);
			} else {
				File staging = getStagingDir(bean.getProduct());
				try {
					moveTree(staging, new File(AppConst.getResPath()));
				} catch (IOException e) {
					// 留着解压记录, 下次再装
					LogUtils.e("UnzipDiagnosisResUtils", "install " + bean.getProduct() + " failed: " + e);
					// On failure the record is left untouched: the pending entry is kept and the
					// current version is not raised, so the next install tries again.
					continue;
				}
				deleteDir(staging);
				// The downloaded zip is removed once its content has moved; app package files are
				// not deleted here.
				new File(bean.getFile()).delete();
				helper.delUnzipCmpInfo(bean.getProduct(), bean.getType());
			}
			// For app packages the current version is raised as soon as the installer is launched,
			// before the user confirms the installation.
			bean.setCurrentVersion(bean.getNewVersion());
			helper.saveResData(bean);
		}
		// A fixed pattern with Locale.US keeps the digits ASCII whatever the device language is.
		SpUtils.putString(activity, SpUtils.KEY_UPDATE_TIME,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		activity.sendBroadcast(new Intent("com.jpt.changeupdatetime"));
		// The upgrade screen listens for this action to reload its list.
		activity.sendBroadcast(new Intent("com.jpt.oneupgradesuccess"));
	}

	/** 把 from 下的文件按相对路径移到 to 下, 覆盖同名文件 */
	private static void moveTree(File from, File to) throws IOException {
		File[] files = from.listFiles();
		// listFiles returns null when the folder is missing or is not a directory, so the move
		// does nothing and install goes on as if it had succeeded.
		if (files == null) {
			return;
		}
		to.mkdirs();
		for (File file : files) {
			File target = new File(to, file.getName());
			if (file.isDirectory()) {
				moveTree(file, target);
			} else {
				// A file with the same name is overwritten; files moved before a later failure
				// stay moved.
				Files.move(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** 删除目录及其内容 */
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
		// Children are deleted first because File.delete fails on a non-empty folder. For a plain
		// file, listFiles returns null and only the file itself is deleted.
		dir.delete();
	}
}
