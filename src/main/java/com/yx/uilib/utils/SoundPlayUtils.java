/*
 * Plays short prompt sounds through one shared SoundPool limited to a single stream. init must run
 * before play or pause; it loads sound 1 and registers a load listener. When play is called before
 * that sample has loaded, the sound number is kept as pending, and the listener plays it once the
 * matching sample finishes loading.
 */
package com.yx.uilib.utils;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.yx.uilib.R;

/**
 * 提示音 (SoundPool). 声音 1 = 退出提示音
 */
public class SoundPlayUtils {

	private static SoundPool soundPool;
	/** 声音编号 -> SoundPool 中的声音 id */
	private static final SparseIntArray soundIds = new SparseIntArray();
	/** 声音编号 -> 正在播放的 stream id */
	private static final SparseIntArray streamIds = new SparseIntArray();
	/** 加载完成前就要求播放的声音 */
	private static int pendingSound = 0;

	public static void init(Context context) {
		if (soundPool != null) {
			return;
		}
		soundPool = new SoundPool.Builder().setMaxStreams(1).build();
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				// Play is retried only after a successful load (status 0) of the very sample that
				// was requested. pendingSound is cleared before play so that a second zero stream
				// id can set it again.
				if (status == 0 && pendingSound != 0 && soundIds.get(pendingSound) == sampleId) {
					int sound = pendingSound;
					pendingSound = 0;
					play(sound);
				}
			}
		});
		soundIds.put(1, soundPool.load(context, R.raw.frame_exit_tip, 1));
	}

	public static void play(int sound) {
		// 还没加载完时 play 返回 0, 加载完成后再播放
		int streamId = soundPool.play(soundIds.get(sound), 1f, 1f, 0, 0, 1f);
		if (streamId == 0) {
			pendingSound = sound;
		} else {
			streamIds.put(sound, streamId);
		}
	}

	public static void pause(int sound) {
		if (pendingSound == sound) {
			pendingSound = 0;
		}
		soundPool.pause(streamIds.get(sound));
	}
}
