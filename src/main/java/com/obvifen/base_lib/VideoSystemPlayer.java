/*
 * Plays a local video file full screen in a dialog over an activity and reports the outcome
 * through the static state field. onCreate builds the view, makes the skip button and a touch on
 * the surface stop playback, and hides the system bars. When the surface exists, surfaceCreated
 * builds a MediaPlayer with this class as its listeners, and Play loads and prepares the file
 * asynchronously. Playback starts once onPrepared has run and a nonzero video size is stored, in
 * either order. Completion, error, back, touch, skip and onStop all end in StopVideo, which
 * releases the player once and dismisses the dialog.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

public class VideoSystemPlayer extends Dialog implements
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback{

	private static final String TAG = "[Base]VideoSystemPlayer";
	/**
	 * Used to resolve the layout and view ids and to read the display size.
	 */
	private Activity mContext;

	private String mVideoPath;
	private MediaPlayer mMediaPlayer;
	/**
	 * Set by the first StopVideo call, so later calls do nothing, including the one from onStop
	 * that dismiss triggers.
	 */
	private boolean mIsStop = false;
	/**
	 * Filled in by setFitToFillAspectRatio; while it and the height are 0, onPrepared holds off
	 * starting.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private SurfaceHolder mSystemSurfaceHolder = null;
	private SurfaceView mSystemSurfaceView = null;

	/**
	 * Static, so it outlives the dialog and is shared by all instances; nothing in this class sets
	 * it back to 0.
	 */
	public static int state = 0;   //  0: idle, 1: playing, 2: completed, 3: error

	/**
	 * Applied below KitKat: dims the bars, hides the status bar and lays content out under it.
	 */
	private static final int  MIDDLE_UI_OPTION  = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
	/**
	 * Applied from KitKat on: also hides the navigation bar; with IMMERSIVE, a swipe brings the
	 * bars back, and onWindowFocusChanged hides them again.
	 */
	private static final int  HIGHER_UI_OPTION  = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |  View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE;

	public VideoSystemPlayer(@NonNull Activity context, int themeResId, String path) {
		super(context, themeResId);
		mContext = context;
		mVideoPath = path;
	}


	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate");
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which otherwise makes requestWindowFeature throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(ResUtil.getLayout(mContext, "video_sys_view"));
		// Keeps the screen on during playback; the next line stretches the dialog window to fill
		// the screen.
		Objects.requireNonNull(this.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Button jumpButton = (Button) this.findViewById(ResUtil.getId(mContext, "jumpbtn"));

		// If either required view is missing, the dialog records an error and closes without
		// playing.
		if (jumpButton == null) {
			state = 3;
			this.dismiss();
			return;
		}
		jumpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				state = 2;
				VideoSystemPlayer.this.StopVideo();

			}
		});


		mSystemSurfaceView = (SurfaceView) this.findViewById(ResUtil.getId(mContext, "surfaceView"));
		if (null == mSystemSurfaceView) {
			state = 3;
			this.dismiss();
			return;
		}

		mSystemSurfaceView.setFocusable(true);
		mSystemSurfaceView.requestFocus();
		mSystemSurfaceView.setClickable(true);

		mSystemSurfaceHolder = mSystemSurfaceView.getHolder();
		mSystemSurfaceHolder.addCallback(this);
		// Ignored from API 11 on, where the surface type is chosen automatically.
		mSystemSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mSystemSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first touch-down stops playback; returning true consumes the rest of
				// the gesture.
				if (null != event && event.getAction() == MotionEvent.ACTION_DOWN) {
					state = 2;
					StopVideo();
				}
				return true;
			}
		});


	    if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	return;
	    }
	    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	    	mSystemSurfaceView.setSystemUiVisibility( HIGHER_UI_OPTION);
	    }else{
	    	mSystemSurfaceView.setSystemUiVisibility( MIDDLE_UI_OPTION);
	    }
		
	}
	

	/**
	 * Hands the file to the player and starts async preparation; the outcome arrives later in
	 * onPrepared or onError, and any exception here marks an error and stops.
	 */
	private boolean Play( String path ){
		 
		 // reset returns the player to the idle state, the only state in which setDataSource is
		 // allowed.
		 mMediaPlayer.reset();
		 FileInputStream fis = null;
	     try{
	         File file = new File( path );
	         if(!file.exists()){
	        	 Log.i(TAG, "videoFile not exists");
	        	 state = 3;
	     		 this.dismiss();
	         }

	         fis = new FileInputStream(file);
	         mMediaPlayer.setDataSource(fis.getFD());
        	 mMediaPlayer.setDisplay( mSystemSurfaceHolder );
        	 mMediaPlayer.prepareAsync();
	         fis.close();
	     }
	     catch (Exception e){
	         e.printStackTrace();
	         Log.e(TAG, "Play error");
	         if (fis != null) {
	        	 try { fis.close(); } catch (IOException ignored) { }
	         }
	         state = 3;
	         StopVideo();
	     }
	     return true;
	}

	/**
	 * Sizes the surface to the full screen width and scales its height by the same factor. For
	 * example, a 1080-wide screen and a 1920x1080 video give scale 0.5625 and height 607 (607.5
	 * truncated); a 720x1280 video gives 1080x1920, which can be taller than the screen. A zero
	 * video size is treated as an error.
	 */
	private void setFitToFillAspectRatio(MediaPlayer mp, int width, int height) {
		if (mp == null)
			return;
		mVideoWidth = mp.getVideoWidth();
		mVideoHeight = mp.getVideoHeight();
		if (mVideoWidth == 0 || mVideoHeight == 0){
			state = 3;
			StopVideo();
			return;
		}

		Point size = new Point();
		DisplayMetrics metrics = new DisplayMetrics();

		Display display = mContext.getWindowManager().getDefaultDisplay();
		// getRealSize includes the system bar areas; the display metrics used below KitKat can
		// leave out the navigation bar.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			display.getRealSize(size);
		} else {
			display.getMetrics(metrics);
			size.x = metrics.widthPixels;
			size.y = metrics.heightPixels;
		}
		int pixwidth = size.x;
		int pixheight = size.y;

		ViewGroup.LayoutParams lp = mSystemSurfaceView.getLayoutParams();
		float scale = (float) pixwidth / (float) mVideoWidth;

		int temp_height = (int) (mVideoHeight * scale);

		lp.width = pixwidth;
		lp.height = temp_height;

		Log.d(TAG,  "pixwidth : " + pixwidth + " pixheight : " + pixheight);
	    Log.d(TAG,  "play width : " + lp.width + " height : " + lp.height);
		mSystemSurfaceView.setLayoutParams(lp);

	}

	/**
	 * Also runs when the dialog is dismissed; an error state is kept, and any other state counts
	 * as completed.
	 */
	public void onStop() {
		super.onStop();
		if (state!=3)
			state = 2;
		StopVideo();
	}

	public void onBackPressed () {
		state = 2;
		StopVideo();
	}

	public void onCompletion(MediaPlayer player) {
		state = 2;
		StopVideo();
	}

	public void onPrepared(MediaPlayer mp) {
		state = 1;
		// Playback starts only if onVideoSizeChanged already stored a nonzero size; otherwise
		// onVideoSizeChanged starts it when the size arrives.
		if (mVideoWidth == 0 || mVideoHeight == 0) {
			Log.d(TAG,  "video-invaild , width : " + mVideoWidth + " height : " + mVideoHeight);
			return;
		}

		Log.d(TAG,  "videowidth : " + mVideoWidth + " videoheight : " + mVideoHeight);
		mp.start();
		mMediaPlayer.setDisplay( mSystemSurfaceHolder);
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		setFitToFillAspectRatio(mp, width, height);
		// A size that comes after onPrepared starts the player that onPrepared left waiting.
		if (state == 1 && mMediaPlayer != null && !mp.isPlaying()) {
			onPrepared(mp);
		}
	}

	/**
	 * Returning true marks the error as handled, so the player does not go on to call
	 * onCompletion.
	 */
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		state = 3;
		StopVideo();
		return true;
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				mSystemSurfaceView.setSystemUiVisibility(HIGHER_UI_OPTION);
			} else {
				mSystemSurfaceView.setSystemUiVisibility(MIDDLE_UI_OPTION);
			}
		}
	}



	/**
	 * Can be called from many paths and more than once; only the first call releases the player
	 * and dismisses.
	 */
	public void StopVideo(){
		if (!mIsStop)
		{
			mIsStop = true;
			if (mMediaPlayer != null) {
				// stop throws in the error and preparing states, where release alone is allowed.
				try {
					mMediaPlayer.stop();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				mMediaPlayer.release();
				// Cleared so that onVideoSizeChanged's null check skips restarting a released
				// player.
				mMediaPlayer = null;
			}
			Log.d(TAG, "StopVideo");
			this.dismiss();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		Log.d(TAG, "surfaceChanged");
	}

	/**
	 * The player is built only once the surface exists, so setDisplay gets a live holder; a
	 * failure here is logged, and Play still runs.
	 */
	public void surfaceCreated(SurfaceHolder holder)
	{
		Log.d(TAG, "surface created start!");
		try
		 {
		     mMediaPlayer = new MediaPlayer();
		     mMediaPlayer.setDisplay( mSystemSurfaceHolder );
		     mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			 mMediaPlayer.setOnPreparedListener(this);
		     mMediaPlayer.setOnCompletionListener(this);
			 mMediaPlayer.setOnVideoSizeChangedListener(this);
			 mMediaPlayer.setOnErrorListener(this);
		     
		}
	    catch (Exception e){
	         e.printStackTrace();
		     Log.d(TAG, "surfaceCreated error");
	    }
		 
	    Log.d(TAG, "surfaceCreated");
	    Play(mVideoPath);
	}

	public void surfaceDestroyed(SurfaceHolder holder){
		Log.d(TAG,"surfaceDestroyed");
	}
	
	
}
