/*
 * Keeps diagnosis logs that wait for upload in one text file in the app's files directory, one
 * JSON per line. save appends, readPending returns the whole file, and dropSent removes a prefix
 * that has been sent. All three are synchronized on the class, so each append, read and trim runs
 * whole.
 */
package com.yx.corelib.log;

import android.content.Context;
import android.os.Message;

import com.yx.corelib.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 诊断日志: 日志消息, 以及待上传日志 (应用 files 目录下的文本文件, 一行一条 JSON)
 */
public class DiagnosisLogger {

	private static final String PENDING_FILE = "pending_logs.txt";

	/** what 50 为写日志, obj 为日志的 JSON 文本 */
	public static Message getMessage(int what, String json) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = json;
		return msg;
	}

	private static File pendingFile(Context context) {
		return new File(context.getFilesDir(), PENDING_FILE);
	}

	/** 追加一条待上传日志 */
	public static synchronized void save(Context context, String json) {
		try (FileOutputStream out = new FileOutputStream(pendingFile(context), true)) {
			// The newline terminator keeps each entry on its own line.
			out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 全部待上传日志, 没有时为 "" */
	public static synchronized String readPending(Context context) {
		String text = FileUtils.readFile(pendingFile(context).getPath());
		return text == null ? "" : text;
	}

	/** 删除已上传的日志 (readPending 读出的开头部分), 之后追加的保留 */
	public static synchronized void dropSent(Context context, String sent) {
		// The sent text is cut from the front of the current file: with "A\nB\nC\n" stored and
		// "A\nB\n" sent, the "C\n" added since then remains.
		FileUtils.writeFile(readPending(context).substring(sent.length()), pendingFile(context).getPath());
	}
}
