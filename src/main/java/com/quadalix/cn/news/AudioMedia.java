/*
 * Handles press-and-hold voice recording with an overlay indicator, and playback of voice clips
 * with an animated icon inside a list. On the record view, a finger held for more than 100 ms and
 * then moved starts a recording. Sliding up more than 50 px marks it as cancelled, and lifting the
 * finger stops it and reports the file if it lasts at least a second. One Timer runs two kinds of
 * task: a 100 ms task that updates the level meter and time, and a 200 ms task that animates the
 * playing clip's icon. Both post their work to the UI thread. The proximity sensor switches audio
 * mode during playback, and onDestroy must be called to remove the overlay, stop the timer and
 * unregister the sensor.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvelin.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class AudioMedia implements MediaPlayer.OnCompletionListener,  SensorEventListener {
	
	/**录音最长时间(毫秒)*/
	private static final int LIMIT_TIME = 60000;
	/**录音最大分贝值*/
	private static final int MAX_PART = 250;
	/**播放时最大动画数量*/
	private static final int MAX_PLAYER = 2;
	
	private Activity mActivity;
	private View rView, parentView;
	private ImageView record_pro_img;
	private TextView recode_time;
	private RelativeLayout recording_layout;
	private LinearLayout cancel_layout;
	
	private TextView cancel_text_1, cancel_text_2;
	
	private MediaRecorder recorder;
	private OnOutTimeListener mListener;
	private MediaPlayer player;
	private OnPlayCompletionListener completionListener;
	
	/**
	 * An empty mPlayUrl means nothing is playing; startPlayer compares against it so that tapping
	 * the same clip again stops it.
	 */
	private String mPlayUrl = "", mVoicePath = "";
	private Timer mTimer;
	/**
	 * At most one task of each kind is scheduled, because each new one replaces and cancels the
	 * previous one.
	 */
	private TimerTask mRecordTask, mPlayer;;
	
	private boolean isRecorder, isDestroy, isCancelRecorder;
	/**
	 * tocuhTime is the time of the last ACTION_DOWN; setting it to Long.MAX_VALUE makes the
	 * elapsed time negative, so later moves cannot start recording again.
	 */
	private long start_time, tocuhTime;
	private float locY;
	private TeamToast toast;
	private String suffix;
	
	private SensorManager mSensorManager;
	private AudioManager audioManager;
	
	public AudioMedia(Activity mActivity, View parentView, View recordView, OnOutTimeListener mListener){
		this.mActivity = mActivity;
		this.parentView = parentView;
		this.mListener = mListener;
		toast = TeamToast.getToast(mActivity);
		init();
		mSensorManager = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		// This registration is undone only in onDestroy.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY),SensorManager.SENSOR_DELAY_NORMAL);

		audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        
		if(recordView != null)recordView.setOnTouchListener(new RecordListener());
	}
	
	public void setOnPlayCompletionListener(OnPlayCompletionListener l){
		this.completionListener = l;
	}
	
	private void init(){
		mTimer = new Timer();
		rView = View.inflate(mActivity, R.layout.widow_audio, null);
		// The overlay cannot take focus or touches, so the finger stays on the record view
		// underneath and the same gesture can move and lift.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		isDestroy = false;
		// The overlay is added once and kept hidden; recording only toggles its visibility.
		mActivity.getWindowManager().addView(rView, params);
		rView.setVisibility(View.GONE);
		
		record_pro_img = (ImageView) rView.findViewById(R.id.record_pro_img);
		recode_time = (TextView) rView.findViewById(R.id.recode_time);
		recording_layout = (RelativeLayout) rView.findViewById(R.id.recording_layout);
		cancel_layout = (LinearLayout) rView.findViewById(R.id.cancel_layout);
		
		cancel_text_1 = (TextView) rView.findViewById(R.id.cancel_text_1);
		cancel_text_2 = (TextView) rView.findViewById(R.id.cancel_text_2);
	}
	
	public void setCancelTipsText(int resId1, int resId2){
		cancel_text_1.setText(resId1);
		cancel_text_2.setText(resId2);
	}
	
	/**
	 * Each recording starts in the non-cancel state, and the meter task first fires 100 ms later
	 * and then every 100 ms.
	 */
	private void onShowWindow(){
		isCancelRecorder = false;
		rView.setVisibility(View.VISIBLE);
		recording_layout.setVisibility(View.VISIBLE);
		cancel_layout.setVisibility(View.GONE);
		if(mRecordTask != null){
			mRecordTask.cancel();
			mRecordTask = null;
		}
		mRecordTask = new AudioRecordTask();
		mTimer.schedule(mRecordTask, 100, 100);
	}
	
	private void onCancelWindow(){
		rView.setVisibility(View.GONE);
		if(mRecordTask != null){
			mRecordTask.cancel();
			mRecordTask = null;
		}
	}
	
	/**
	 * true shows the cancel tips and makes the next ACTION_UP discard the recording; false
	 * restores the recording view.
	 */
	private void onUpdateStaues(boolean b){
		isCancelRecorder = b;
		if(b){
			recording_layout.setVisibility(View.GONE);
			cancel_layout.setVisibility(View.VISIBLE);
		}else{
			recording_layout.setVisibility(View.VISIBLE);
			cancel_layout.setVisibility(View.GONE);
		}
	}
	
	private void startAudioRecord(){
		// Playback is stopped first so the microphone recording does not overlap a playing clip.
		stopPlayer();
		File mFile = new File(FileLogic.PIC_TEMP_FILE);
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		try {
			// Each recording gets a new temp file, so earlier recordings are not overwritten.
			File file = File.createTempFile("audio_", ".amr", mFile);
			mVoicePath = file.getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mVoicePath);
			// The recorder enforces the same 60 second limit that AudioRecordTask uses to stop and
			// report the recording.
			recorder.setMaxDuration(LIMIT_TIME);
			recorder.prepare();
			recorder.start();
			isRecorder = true;
			start_time = System.currentTimeMillis();
			onShowWindow();
		} catch (Exception e) {
			// Any setup failure releases the partly built recorder and hides the overlay.
			stopAudioRecord();
		}
	}
	
	private void stopAudioRecord(){
		isRecorder = false;
		onCancelWindow();
		if(recorder != null){
			try {
				// stop can throw; the error is ignored and the recorder is still reset and
				// released in finally, so recorder is always null afterwards.
				recorder.stop();
			} catch (Exception e) {
			} finally {
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		}
	}
	/**
	 * 获得语音时间
	 * @param url
	 * @return
	 */
	public int getVoiceTime(String url){
		int m_Time = 0;
		if(!TextUtils.isEmpty(url)){
			Uri voiceUri = Uri.parse(url);
			try {
				MediaPlayer mp = MediaPlayer.create(mActivity, voiceUri);
				// The result is whole seconds plus one, so 1500 ms gives 2 and 900 ms gives 1. An
				// empty url or any failure, including a null player, gives 0.
				m_Time = mp.getDuration() / 1000 + 1;
				mp.release();
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			}
		}
		return m_Time;
	}
	
	private int getAmplitude(){
		try {
			// Raw amplitude is divided by 100 and capped at MAX_PART, so 32767 becomes 250; it is
			// 0 when nothing is recording.
			int amplitude = isRecorder ? recorder.getMaxAmplitude() / 100 : 0;
			if (amplitude > MAX_PART) amplitude = MAX_PART;
			return amplitude;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 播放语音 
	 * @param url 播放语音的地址
	 * @param suffix 用于在显示消息列表中因重名导致的语音同步的问题
	 */
	public void startPlayer(String url, String suffix){
		String newUrl = url;
		// A url outside ROOT_FILE is played from the local file named by its MD5 under PIC_FILE.
		// The original url is still used for the toggle check and the list tag.
		if(url.indexOf(FileLogic.ROOT_FILE) == -1){
			newUrl = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url);
		}
		// A different clip replaces the current one; the same url acts as a stop button.
		if(!url.equals(mPlayUrl)){
			stopPlayer();
			//因为在播放器startPlayer后了创建新的线程进行同步，stopPlayer并没有去停止此线程所以显示的动画
			//和停止时候的不一致，
			startImage(url, suffix);
			
			Uri voiceUri = Uri.parse(newUrl);
			player = MediaPlayer.create(mActivity, voiceUri);
			if(player == null){
				// When the player cannot be created, this clears the animation state that
				// startImage just set.
				stopPlayer();
			}
			if(player != null){
				try {
					player.prepare();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
				player.setOnCompletionListener(this);
				try {
					player.start();
				} catch (IllegalStateException e) {
				}
			}
		}else{
			stopPlayer();
		}
	}
	
	/**
	 * 停止播放语音 
	 */
	public void stopPlayer(){
		/**此处传递进去的url有可能是空*/
		stopImage(mPlayUrl);
		// The state is cleared even when no player exists, so it is safe to call repeatedly.
		mPlayUrl = "";
		suffix = "";
		if(player != null){
			player.stop();
			player.release();
			player = null;
			// Resets any earpiece routing that onSensorChanged set during playback.
			mActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
	}
	
	/**
	 * 用于获得播放语音ImageView的tag去更新awardList中的ImageView 
	 * @param url 播放语音的地址
	 * @param suffix 用于在显示消息列表中因重名导致的语音同步的问题
	 */
	public static String getListTag(String url, String suffix){
		// For example, url "a.amr" with suffix "_3" gives "audioa.amr_3". The suffix keeps two
		// list rows with the same url apart.
		return "audio" + url + suffix;
	}
	
	/**
	 * 开始播放语音显示的动画，因为同样地址的语音在播放和在消息列表中开启播放动画会显示混乱，
	 * 所以在开启播放动画替换播放状态的地址
	 * @param url 播放语音的地址
	 * @param suffix 用于在显示消息列表中因重名导致的语音同步的问题
	 */
	private void startImage(String url, String suffix){
		mPlayUrl = url;
		this.suffix = suffix;
		if(mPlayer != null){
			mPlayer.cancel();
			mPlayer = null;
		}
		mPlayer = new AudioPlayerTask(url , suffix);
		// The icon advances every 200 ms, starting at once.
		mTimer.schedule(mPlayer, 0, 200);
	}
	
	/**
	 * 停止播放动画
	 * @param url 播放语音的地址
	 */
	private void stopImage(String url){
		if(mPlayer != null){
			mPlayer.cancel();
			mPlayer = null;
		}
		if(parentView != null){
			// Uses the suffix field before stopPlayer clears it, so the lookup finds the row that
			// was animating.
			ImageView paly_image = (ImageView) parentView.findViewWithTag(getListTag(url, suffix));
			if(paly_image != null){
				// Level 0 returns the row's icon to its idle frame.
				paly_image.getDrawable().setLevel(0);
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayer();
		if(completionListener != null){
			completionListener.onCompletion(mp);
		}
	}
	
	public void onDestroy(){
		stopPlayer();
		stopAudioRecord();
		// isDestroy stops the overlay from being removed from the window manager twice.
		if(!isDestroy){
			mActivity.getWindowManager().removeViewImmediate(rView);
			isDestroy = true;
		}
		// A cancelled Timer cannot schedule again, so this object cannot record or animate after
		// onDestroy.
		mTimer.cancel();
		mSensorManager.unregisterListener(this);
		mActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);	
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}
	
	
	public void onWindowFocusChanged( boolean hasFocus){
		// Losing focus ends whichever is active, recording or playback.
		if(!hasFocus){
			if(isRecorder){
				stopAudioRecord();
			}else{
				stopPlayer();
			}
		}
	}
	
	class RecordListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){ 
				locY = event.getY();
				tocuhTime = System.currentTimeMillis();
			}else if (isRecorder && event.getAction() == MotionEvent.ACTION_UP) {
				if(!isCancelRecorder){
					stopAudioRecord();
					// A recording that gets 1 here lasted under a second, for example 900 ms, and
					// only triggers the too-short toast.
					int m_Time = getVoiceTime(mVoicePath);
					if(m_Time > 1){
						if(mListener != null)mListener.OnRecordOk(mVoicePath, m_Time);
					}else{
						toast.showToast(R.string.recording_time_minlimit);
					}
				}else{
					stopAudioRecord();
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(isRecorder){
					// settle is positive when the finger moved up; more than 50 px switches to the
					// cancel state, and moving back down switches back.
					float settle = locY - event.getY();
					onUpdateStaues(settle > 50);
				}else{
					// Recording starts on the first move after 100 ms of holding, not on
					// ACTION_DOWN itself.
					long timeSpan = System.currentTimeMillis() - tocuhTime;
					if(timeSpan > 100){
						startAudioRecord();
					}
				}
			}
			// Returning true keeps the move and up events of this gesture coming to this listener.
			return true;
		}
	}
	
	private class AudioRecordTask extends TimerTask{

		@Override
		public void run() {
			// TimerTask runs on the Timer thread, so view updates are posted to the UI thread.
			record_pro_img.post(new Runnable() {
				@Override
				public void run() {
					long timeSpan = System.currentTimeMillis() - start_time;
					if(timeSpan < LIMIT_TIME){
						// 0 to 250 maps to levels 0 to 8, for example 150 gives level 5.
						int level = getAmplitude() / 30;
						if(level < 0){
							level = 1;
						}else if(level > 8){
							level = 8;
						}
						record_pro_img.setImageLevel(level);
					}else{
						// At the limit the recording is reported unless it was cancelled, and the shown
						// time is capped at 60 seconds.
						timeSpan = LIMIT_TIME;
						stopAudioRecord();
						// Stops the still-held finger from starting a new recording on its next
						// move.
						tocuhTime = Long.MAX_VALUE;
						if(!isCancelRecorder){
							int m_Time = getVoiceTime(mVoicePath);
							if(mListener != null)mListener.OnRecordOk(mVoicePath, m_Time);
						}
					}
					// Shows whole elapsed seconds, so at most 60.
					recode_time.setText(mActivity.getString(R.string.locsign_audio_time, timeSpan / 1000));
				}
			});
		}
	}
	
	private class AudioPlayerTask extends TimerTask{
		
		private int count;
		private String url;
		private String suffix;
		
		public AudioPlayerTask(String url, String suffix){
			this.url = url;
			this.suffix = suffix;
		}
		
		@Override
		public void run() {
			if(parentView != null){
				parentView.post(new Runnable() {
					@Override
					public void run() {
						ImageView paly_image = (ImageView) parentView.findViewWithTag(getListTag(url, suffix));
						
						/**ImageView有可能在消息列表中有可能会被回收*/
						if(paly_image != null){
							// The level cycles 1, 2, 0, 1, 2 and so on, staying within 0 to
							// MAX_PLAYER.
							count += 1;
							if(count > MAX_PLAYER){
								count = 0;
							}
							paly_image.getDrawable().setLevel(count);
						}
					}
				});
			}
		}
		
	}
	
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(player != null && player.isPlaying()){ 
			float[] its = event.values;
			if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				// A reading of 0 means something is close to the sensor, so playback switches to
				// voice-call mode; any other reading restores normal mode.
				if (its[0] == 0.0) {
					mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				} else {
					mActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);	
					audioManager.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}	
	}

	public interface OnOutTimeListener{
		public void OnRecordOk(String url, int time);
	}
	
	public interface OnPlayCompletionListener{
		public void onCompletion(MediaPlayer mp);
	}

}
