/*
 * Compares the server's package list with the local records and downloads each newer package into
 * the DownLoad folder. Non-app packages are unzipped into their staging folder, and each record is
 * saved with the new version, its file and a pending-install entry. getServiceData runs this once
 * at a time on a worker thread and reports the count to the handler set by the bound activity.
 * When at least one package was downloaded, the service broadcasts an install prompt, the
 * mandatory one if any line was flagged "1".
 */
package com.yx.uilib.upgrade;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.yx.corelib.common.AppConst;
import com.yx.corelib.common.LogUtils;
import com.yx.corelib.db.VersionManagerHelper;
import com.yx.corelib.model.DiagnosisBean;
import com.yx.uilib.upgrade.engine.UnzipDiagnosisResUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 在线升级服务: 向厂家服务器查询比本地记录更新的包, 下载到 rootPath/DownLoad/,
 * 车型包解压到暂存目录并记录, 然后通知界面提示安装.
 * 服务器 /upgrade 每行一个包: 产品号 \t 类型 \t 版本 \t 强制(1/0) \t 文件名
 */
public class UpgradeVehicleService extends Service {

	private static final String TAG = "UpgradeVehicleService";
	public static final String ACTION_SHOW_INSTALL = "android.intent.action.UNZIP_DIAGNOSIS_SHOWINSTALL";
	public static final String ACTION_MUST_SHOW_INSTALL = "android.intent.action.MUST_UNZIP_DIAGNOSIS_SHOWINSTALL";
	/** 检查结束发给界面的消息, arg1 = 新下载的包数, 失败为 -1 */
	public static final int MSG_CHECK_DONE = 0x601;

	private final VehicleBinder binder = new VehicleBinder();
	private Handler activityHandler;
	/**
	 * Read and written only under this service's monitor, both in getServiceData and by the worker
	 * thread, so a second call during a check returns at once.
	 */
	private boolean checking = false;

	public class VehicleBinder extends Binder {
		public UpgradeVehicleService getService() {
			return UpgradeVehicleService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void setActivityHandler(Handler handler) {
		this.activityHandler = handler;
	}

	/** 后台检查并下载新包; 正在检查时再次调用被忽略 */
	public synchronized void getServiceData() {
		if (checking) {
			return;
		}
		checking = true;
		// setActivityHandler must have been called first; the worker reports to this copy even if
		// the handler is replaced later.
		final Handler handler = activityHandler;
		new Thread(new Runnable() {
			public void run() {
				// Stays -1 when the check throws, which the activity shows as a failed check.
				int count = -1;
				try {
					count = downloadNewPackages();
				} catch (IOException | RuntimeException e) {
					LogUtils.e(TAG, "upgrade check failed: " + e);
				}
				synchronized (UpgradeVehicleService.this) {
					// Cleared before the message is sent, so a new check started from the handler
					// is not ignored.
					checking = false;
				}
				handler.obtainMessage(MSG_CHECK_DONE, count, 0).sendToTarget();
			}
		}, "upgrade-check").start();
	}

	private int downloadNewPackages() throws IOException {
		VersionManagerHelper helper = VersionManagerHelper.getVersionManagerHelper(this);
		Map<String, DiagnosisBean> records = new HashMap<String, DiagnosisBean>();
		for (DiagnosisBean bean : helper.getAllResData()) {
			// Records are keyed by product and type joined with "_"; for example, product P10 with
			// type 2 gives "P10_2", and each server line builds the same key.
			records.put(bean.getProduct() + "_" + bean.getType(), bean);
		}
		String appVersion = getAppVersion();
		File downDir = new File(AppConst.rootPath + "/DownLoad/");
		int count = 0;
		boolean mandatory = false;
		for (String line : readLines(AppConst.serverUrl + "/upgrade")) {
			// Each line needs at least five tab-separated fields. A shorter line throws
			// ArrayIndexOutOfBoundsException and a non-numeric type throws NumberFormatException;
			// getServiceData catches both as RuntimeException and reports -1.
			String[] f = line.split("\t");
			String product = f[0], version = f[2], name = f[4];
			int type = Integer.parseInt(f[1]);
			DiagnosisBean bean = records.get(product + "_" + type);
			// An unknown product and type gets a fresh record with empty versions, which
			// compareVersion treats as 0, so any server version above 0 is downloaded.
			if (bean == null) {
				bean = new DiagnosisBean();
				bean.setProduct(product);
				bean.setType(type);
				bean.setCurrentVersion("");
				bean.setNewVersion("");
			}
			// 只要比已下载的新; 应用还要比已安装的新
			if (compareVersion(version, bean.getNewVersion()) <= 0
					|| (type == 0 && compareVersion(version, appVersion) <= 0)) {
				// For example, with "2.1" recorded as the new version, a server version of "2.1"
				// or "2.0.9" is skipped and "2.1.1" is fetched. An app package (type 0) must also
				// be above the installed version name, so "3.0" is skipped when the app is already
				// at 3.0.
				continue;
			}
			downDir.mkdirs();
			// App packages get a name built from the version, such as "3.1_0_ATS.apk". Other
			// packages keep the server's file name, which is URL-encoded for the download path.
			File file = new File(downDir, type == 0 ? version + "_0_ATS.apk" : name);
			download(AppConst.serverUrl + "/upgrade/file/" + URLEncoder.encode(name, "UTF-8"), file);
			if (type != 0) {
				// unzip clears the product's staging folder first, so only the latest package's
				// content waits there.
				unzip(file, UnzipDiagnosisResUtils.getStagingDir(product));
			}
			if (type == 0) {
				// 应用的当前版本 = 已交给系统安装器的版本, 新包还没交
				bean.setCurrentVersion("");
			}
			bean.setNewVersion(version);
			bean.setFile(file.getPath());
			helper.saveResData(bean);
			// Adds the pending-install entry that UnzipDiagnosisResUtils.install later works
			// through.
			helper.addUnzipCmpInfo(product, type);
			count++;
			// A single flagged line is enough to make the one broadcast the mandatory prompt.
			mandatory |= "1".equals(f[3]);
		}
		if (count > 0) {
			sendBroadcast(new Intent(mandatory ? ACTION_MUST_SHOW_INSTALL : ACTION_SHOW_INSTALL));
		}
		return count;
	}

	private String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name compares as version 0, so any app package on the server counts as
			// newer.
			return "";
		}
	}

	/** 按点分的数字逐段比较版本号, 缺少的段为 0 */
	public static int compareVersion(String a, String b) {
		// Parts are compared numerically, not as text. For example, "1.10" against "1.9.5" is 1 =
		// 1 and then 10 > 9, so the result is positive. "2.0" and "2" compare equal because a
		// missing part counts as 0. A non-numeric part throws NumberFormatException.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		return i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i].trim()) : 0;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// getResponseCode sends the request, so any non-200 answer throws before a body is read
		// and aborts downloadNewPackages at that package.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + " answered " + conn.getResponseCode());
		}
		return conn;
	}

	private static List<String> readLines(String url) throws IOException {
		List<String> lines = new ArrayList<String>();
		HttpURLConnection conn = open(url);
		try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines are dropped here so they never reach the field split.
				if (!line.trim().isEmpty()) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	private static void download(String url, File file) throws IOException {
		HttpURLConnection conn = open(url);
		// An existing file with the same name is overwritten.
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
			copy(in, out);
		}
	}

	/** 解压到暂存目录 (先清空) */
	private static void unzip(File zip, File dir) throws IOException {
		UnzipDiagnosisResUtils.deleteDir(dir);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are created because a zip may list files without separate
				// directory entries.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					copy(in, os);
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// The loop ends when read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
