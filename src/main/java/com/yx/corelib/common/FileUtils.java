/*
 * UTF-8 file helpers. Read failures become null, and writeFile treats null as nothing to write, so
 * a failed read followed by a write leaves the target untouched.
 */
package com.yx.corelib.common;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写
 */
public class FileUtils {

	/** UTF-8 文本, 读不到时为 null */
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/** 以 UTF-8 写入; 没有内容 (读文件失败) 时不写 */
	public static void writeFile(String text, String path) {
		if (text == null) {
			return;
		}
		try {
			File file = new File(path);
			// Missing parent directories are created first so a write into a new subfolder
			// succeeds; Files.write then replaces any existing content.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtils.e("FileUtils", "write " + path + ": " + e);
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** 读取配置文件所用的路径; 明文配置就是文件本身 */
	public static String getReadablePath(String path) {
		// Plain files need no temporary copy, so the path comes back unchanged and a later
		// releasePath deletes nothing.
		return path;
	}

	/** 用完 getReadablePath 的路径后释放: 与原文件不同的 (临时) 文件被删除 */
	public static void releasePath(String readable, String original) {
		if (!readable.equals(original)) {
			deleteFile(readable);
		}
	}
}
