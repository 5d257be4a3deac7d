/*
 * Plays voice clips through one shared static MediaPlayer and switches audio between speaker and
 * earpiece. init must run first: it gets the power, audio and sensor services and registers a
 * proximity listener. A near reading acquires a screen-off wake lock and selects the earpiece, and
 * a reading at the sensor's maximum range releases the lock and returns to the speaker. playSound
 * picks the output from the earphone setting, pauses instead when the same file is already
 * playing, notifies older stop listeners, then starts the new clip. onDestory undoes init, and
 * release frees the player.
 */
package com.brarivan.glt.messagepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.cy.app.UtilContext;
import com.brarivan.glt.common.PersonCenter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放语音的管理类<br>
 * 依靠MediaPlayer 控制播放
 */
public class MediaManager {
	/**
	 * Holds the path of the clip last started successfully, and playSound compares it to detect a
	 * repeat request for the playing file.
	 */
	public static String filePathString = "";
	public static MediaPlayer mPlayer;
	/**
	 * pause sets this flag and resume clears it, and resume restarts only while it is set.
	 */
	private static boolean isPause;
	private static AudioManager audioManager;// 音频管理
	// 和距离传感器有关系<START>
	private static SensorManager sensorManager;
	private static Sensor mSensor;
	// <END>
	private static MediaPlayer.OnCompletionListener onCompletionListener;

	// 播放的监听器
	public interface OnStopListener {
		public void onStop();

		// 为唯一的标记
		public long flag = System.currentTimeMillis();
	}

	// 存储播放监听器的队列
	private static List<OnStopListener> stopListenersPool = new ArrayList<OnStopListener>();

	public static void init() {
		localPowerManager = ((PowerManager) UtilContext.getContext().getSystemService(Context.POWER_SERVICE));
		// While held, this proximity lock turns the screen off; the sensor listener acquires and
		// releases it.
		localWakeLock = localPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "hahaha");
		// 获取音频控制对象，可以对是否使用扬声器播放控制
		audioManager = (AudioManager) UtilContext.getContext().getSystemService(Context.AUDIO_SERVICE);
		// 使用传感器控制需要获取手机系统服务
		sensorManager = (SensorManager) UtilContext.getContext().getSystemService(Context.SENSOR_SERVICE);
		mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);// 获取距离传感器sensor
		sensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);// 绑定距离传感器的事件
	}

	/**
	 * The speakerphone is switched off when the earphone setting is on and on otherwise. The stop
	 * listener is queued before any early return, and on first player creation no earlier
	 * listeners are stopped.
	 */
	public static void playSound(String filePathString, MediaPlayer.OnCompletionListener onCompletionListener,
								 OnStopListener onStopListener) {
		// 播放前，设置声音输出设备
		if (PersonCenter.getInstance(UtilContext.getContext()).isErji) {
			audioManager.setSpeakerphoneOn(false);// 关闭扬声器
		} else {
			audioManager.setSpeakerphoneOn(true); // 使用扬声器播放
		}
		MediaManager.onCompletionListener = onCompletionListener;
		// 设置监听器
		stopListenersPool.add(onStopListener);
		// 创建一个音频播放器
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// 当播放文件出错时重置MediaPlayer
					com.cy.app.Log.e("onError");
					mPlayer.reset();
					return false;
				}
			});
		} else {
			// Asking again for the file that is playing acts as a pause toggle and returns without
			// starting anything.
			if (MediaManager.filePathString.equals(filePathString) && mPlayer.isPlaying()) {
				pause();
				return;
			}
			// After reset, the loop calls onStop on every queued listener except the last, the one
			// just added, and removes each; i-- offsets the index shift. For example, the pool
			// [A,B,C] stops A and then B, leaving [C].
			mPlayer.reset();
			// 重置时移除之前的监听器
			for (int i = 0; i < stopListenersPool.size(); i++) {
				if (i < stopListenersPool.size() - 1) {
					stopListenersPool.get(i).onStop();
					stopListenersPool.remove(i);
					i--;
				} else {
					continue;
				}
			}
		}

		// The call audio mode depends on API level, MODE_IN_CALL below 21 and
		// MODE_IN_COMMUNICATION otherwise.
		try {
			// 播放前，设置音频模式
			if (Build.VERSION.SDK_INT < 21) {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}

			// 设置播放完成的监听器
			mPlayer.setOnCompletionListener(onCompletionListener);
			// 设置播放的文件路径
			mPlayer.setDataSource(filePathString);
			// 准备
			mPlayer.prepare();
			// 开始播放
			mPlayer.start();
			// The path is recorded only after start succeeds, so a failed file is never seen as
			// playing.
			MediaManager.filePathString = filePathString;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// On each of these failures the mode is reset and completion is reported through
			// onPlayFailed.
			onPlayFailed();
		} catch (SecurityException e) {
			e.printStackTrace();
			onPlayFailed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onPlayFailed();
		} catch (IOException e) {
			e.printStackTrace();
			onPlayFailed();
		}
	}

	// 播放失败时恢复音频模式并通知调用方
	private static void onPlayFailed() {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion(mPlayer);
		}
	}

	/**
	 * 暂停播放
	 */
	public static void pause() {
		// Pausing also fires the completion listener, so callers treat a pause like an ended clip.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mPlayer);
			}
		}
	}

	/**
	 * 恢复播放
	 */
	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	/**
	 * 完成播放，释放资源
	 */
	public static void release() {
		// After release, the next playSound creates a new player; isPause and filePathString keep
		// their values.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	private static PowerManager localPowerManager = null;
	private static PowerManager.WakeLock localWakeLock = null;

	public static void onDestory() {
		// The catch also covers init never having run, when these fields are still null.
		try {
			// With reference counting off, one release undoes the lock however many times it was
			// acquired.
			localWakeLock.setReferenceCounted(false);
			localWakeLock.release();
			sensorManager.unregisterListener(sensorListener);
		} catch (Exception e) {
			com.cy.app.Log.e(e.getMessage());
		}
	}

	private static SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float distance = event.values[0];
			// Only a reading equal to the maximum range counts as far. The isHeld checks make each
			// switch happen once per change of state.
			if (distance == mSensor.getMaximumRange()) {
				if (localWakeLock.isHeld()) {
					localWakeLock.setReferenceCounted(false);
					localWakeLock.release();
					// 当手机远离时使用扬声器播放
					setSpeakerphoneOn(true);
					Log.i("传感器", "1");
				}
			} else {
				// 当手机靠近时使用听筒播放
				if (!localWakeLock.isHeld()) {
					localWakeLock.acquire();
					setSpeakerphoneOn(false);
					Log.i("传感器", "2");
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	@SuppressLint("NewApi")
	private static void setSpeakerphoneOn(boolean on) {
		if (on) {
			audioManager.setSpeakerphoneOn(true);
		} else {
			// The earpiece path also sets earpiece routing and the call audio mode for the API
			// level.
			audioManager.setSpeakerphoneOn(false);
			audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
			if (Build.VERSION.SDK_INT < 21) {
				// 设置为听筒
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			} else {
				// 设置为听筒
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		}
	}
}
