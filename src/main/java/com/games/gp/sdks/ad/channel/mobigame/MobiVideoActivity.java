/*
 * Plays a full-screen video ad, then swaps to a full-screen still image that opens the ad's link
 * when tapped. onCreate reads the video, image and link paths and the orientation from the intent
 * extras and builds the view tree. Playback starts only once the SurfaceView's surface exists,
 * through Play, which prepares a MediaPlayer; its prepared listener seeks, and its seek-complete
 * listener starts the video. Completion, errors and the close button all go through OnComplete,
 * which releases the player, records the outcome and shows the image, or finishes when the image
 * cannot be loaded. The recorded outcome is reported to the listener from onDestroy.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.File;
import java.io.InputStream;

/**
 * MobiVideoActivity 负责视频播放<br>
 * 布局设计：由SurfaceView 播放视频，播放结束后切换为全屏图片<br>
 */

public class MobiVideoActivity extends Activity{
	/**
	 * Handler message that drives the progress bar; it is removed on pause and in OnComplete so
	 * the polling stops.
	 */
	private static final int MSG_UPDATE_PROGRESS = 1;
	/**
	 * Intent extra keys read in onCreate; PARAM_ORIENTATION carries a boolean where true means
	 * landscape.
	 */
	public static final String PARAM_VIDEO_PATH = "video_path";
	public static final String PARAM_IMAGE_PATH = "img_path";
	public static final String PARAM_LINK_PATH = "link_path";
	public static final String PARAM_ORIENTATION = "orientation";
	
	private SurfaceView 		mAdView = null;
	private MediaPlayer 		mPlayer = null;
	AudioManager 		audioManager = null;
	/**
	 * The mute button's tap handler reads this flag to pick the volume, then flips it and swaps
	 * the icon to match the new value.
	 */
	private boolean 		isMute = true;
	private SurfaceHolder 		mHolder = null;
	private VideoProgress		progress = null;
	
	private RelativeLayout 		rlAdPlay = null;
	private RelativeLayout 		rlAdDesc = null;
	
	private ImageView 			imgClose = null;
	private ImageView 			imgLogo = null;
	/**
	 * Image shown after playback; it is loaded in OnComplete and recycled in onDestroy.
	 */
	private Bitmap 				mBitmap = null;
	private ImageView 			imgMute = null;
	
	private String 				mVideoPath = "";
	private String 				mLinkPath = "";
	private String 				mImagePath = "";
	/**
	 * WAITING lets surfaceCreated start playback only once; PAUSE marks a player for onResume to
	 * rebuild; FINISHED means OnComplete has run.
	 */
	private PlayStatus 			mStatus = PlayStatus.WAITING;
	/**
	 * Position in ms saved by onPause; onPrepared seeks there when it is above 0, otherwise to 0.
	 */
	private int 				mPositionOnPause = -1;
	private MobiGame.MobiVideoListener 	mListener = null;
	
	/**
	 * Outcome fields, all set together by OnComplete and read in onDestroy to choose the listener
	 * call.
	 */
	private boolean 			isComplete = false;
	private boolean 			isError = false;
	private boolean 			isSkip = false;
	private String 				errorMsg = "";
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Landscape is the default only when there are no extras at all; with extras, a missing
		// orientation key gives portrait.
		boolean isLandscape = true;
		
		if (extras != null) {
			mVideoPath = extras.getString(PARAM_VIDEO_PATH);
			mImagePath = extras.getString(PARAM_IMAGE_PATH);
			mLinkPath = extras.getString(PARAM_LINK_PATH);
			isLandscape = extras.getBoolean(PARAM_ORIENTATION, false);
		}
		mListener = MobiGame.GetVideoListener();
		Window window = getWindow();
		// Window features have to be requested before InitUI calls setContentView, otherwise the
		// window rejects the request.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (isLandscape) {
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 1.0f;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		InitUI();
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// A completed run reports OnVideoFail or OnVideoEnd with the skip flag. OnVideoClose
		// follows in every case, including when playback never completed.
		if (mListener != null) {
			if (isComplete) {
				if (isError) {
					mListener.OnVideoFail(errorMsg);
				} else {
					mListener.OnVideoEnd(isSkip);
				}
			}
			mListener.OnVideoClose();
		}
		if (mPlayer == null) {
			return;
		}
		try {
			// A finished player was already released by OnComplete; any other is released here,
			// including one created but not yet prepared.
			if (mStatus != PlayStatus.FINISHED) {
				if (mPlayer.isPlaying())
					mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing video is paused. Its position is kept for onResume, and a failure here
		// ends the ad as an error.
		if (mStatus == PlayStatus.PLAYING) {
			try {
				if(mPlayer!=null){
					mPlayer.pause();
					mPositionOnPause = mPlayer.getCurrentPosition();
					mStatus = PlayStatus.PAUSE;
					mHandler.removeMessages(MSG_UPDATE_PROGRESS);
				}
			} catch (Exception e) {
				Log("onPause E:" + e.getMessage());
				e.printStackTrace();
				OnComplete(false, true, "暂停播放报错");
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs 10 ms after resume. A paused player is thrown away, and Play builds a new one that
		// onPrepared seeks back to mPositionOnPause; status stays PAUSE until then. On the first
		// resume mPlayer is still null, so surfaceCreated starts playback instead.
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				try {
					if(mPlayer == null){
						return;
					}
					if (mStatus == PlayStatus.PAUSE) {
						// The paused player is released before Play creates a fresh one.
						mPlayer.release();
						Play(mVideoPath);
					}
				} catch (Exception e) {
					Log("onResume E:" + e.getMessage());
					e.printStackTrace();
					OnComplete(false, true, "恢复播放报错");
				}
			}
		}, 10);
	}
	
	@Override
	public void onBackPressed() {
		// 禁用back按键
	}
	
	/**
	 * Builds two full-screen layers with a close button on top. rlAdPlay holds the video, the
	 * bottom progress bar and the mute button; rlAdDesc holds the end image. Only one layer is
	 * visible at a time, and OnComplete switches them.
	 */
	private void InitUI() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setKeepScreenOn(true);
		{
			// 加载ADView
			rlAdPlay = new RelativeLayout(this);
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rlAdPlay.setLayoutParams(rlParams);
			mAdView = new SurfaceView(this);
			RelativeLayout.LayoutParams surfaceRlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mAdView.setLayoutParams(surfaceRlParams);
			// The bar is 2 dp in pixels, e.g. 6 px at a density of 3.
			int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
			progress = new VideoProgress(this);
			progress.setHeight(pxHeight);
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imgMute = new ImageView(this);
			RelativeLayout.LayoutParams muteParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			muteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			muteParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			muteParams.setMargins(0, 0, 20, 20);
			imgMute.setLayoutParams(muteParams);
			imgMute.setImageResource(Utils.getId(this, "muteon", "drawable"));
			imgMute.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isMute) {
						mPlayer.setVolume(0, 0);
					} else {
						mPlayer.setVolume(1, 1);
					}
					isMute =! isMute;
					if (isMute) {
						imgMute.setImageResource(Utils.getId(MobiVideoActivity.this, "muteon", "drawable"));
					} else {
						imgMute.setImageResource(Utils.getId(MobiVideoActivity.this, "muteoff", "drawable"));
					}
				}
			});
			
			rlAdPlay.addView(mAdView);
			rlAdPlay.addView(progress, progressParams);
			rlAdPlay.addView(imgMute);
		}
		{
			//加载Banner
			rlAdDesc = new RelativeLayout(this);
			RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rlAdDesc.setLayoutParams(descParams);
			imgLogo = new ImageView(this);
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			imgLogo.setLayoutParams(logoParams);
			
			rlAdDesc.addView(imgLogo);
		}
		layout.addView(rlAdPlay);
		layout.addView(rlAdDesc);
		rlAdDesc.setVisibility(View.GONE);
		rlAdPlay.setVisibility(View.VISIBLE);
		
		{
			//加载关闭按钮
			imgClose = new ImageView(this);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);      
			DisplayMetrics outMetrics = new DisplayMetrics();  
			wm.getDefaultDisplay().getMetrics(outMetrics);  
			// The close button is a tenth of the screen in each dimension, e.g. 108 x 192 px on a
			// 1080 x 1920 portrait screen.
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(outMetrics.widthPixels / 10, outMetrics.heightPixels / 10); 
			closeParams.setMargins(0, 20, 20, 0);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imgClose.setImageDrawable(loadImage("draw_btn_close.png"));
			imgClose.setLayoutParams(closeParams);
			
			imgClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the video ends, closing counts as a skip and shows the end image;
					// once it has finished, closing leaves the activity.
					if (mStatus == PlayStatus.FINISHED) {
						finish();
					} else {
						OnComplete(true, false, "跳过观看");
					}
				}
			});
			layout.addView(imgClose);
		}
		{
			imgLogo.setOnClickListener(new ImageView.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Links starting with http or www open in a browser. Anything else is
						// taken as a package name and opened through com.android.vending. Failures
						// are swallowed, and the click is reported either way.
						if (mLinkPath.startsWith("http")) {
							Utils.callWebBrowser(GlobalHelper.getmCurrentActivity(),mLinkPath);
						} else if (mLinkPath.startsWith("www")) {
							Utils.callWebBrowser(AdSDKApi.GetContext(),mLinkPath);
						} else {
							Uri uri = Uri.parse("market://details?id=" + mLinkPath);
							Utils.startIntent(GlobalHelper.getmCurrentActivity(),uri,"com.android.vending");
						}
					} catch(Exception e) {
						
					}
					if(mListener != null) {
						mListener.OnVideoClick();
					}
				}
			});
		}
		setContentView(layout);//将容器类添加到Activity中
		// The surface callback registered here is what starts playback, in surfaceCreated.
		mHolder = mAdView.getHolder();
		mHolder.setKeepScreenOn(true);
		mHolder.addCallback(new SurfaceListener());
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.setKeepScreenOn(true);
	}
	
	/**
	 * Reads a drawable from the assets ad folder. It returns null when the file is missing or
	 * unreadable, which leaves the close button without an image.
	 */
	private Drawable loadImage(final String fileName) {
		Drawable d = null;
		try {
			InputStream in = getAssets().open("ad/" + fileName);
			d = new BitmapDrawable(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	@SuppressWarnings("deprecation")
	private void Play(String videoPath) {
		Log("Play:" + videoPath);
		mPlayer = new MediaPlayer();
		mPlayer.setScreenOnWhilePlaying(true);
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			if (videoPath.startsWith("http")) {
				mPlayer.setDataSource(MobiVideoActivity.this, Uri.parse(videoPath));
			} else {
				mPlayer.setDataSource(videoPath);
			}
		} catch (Exception e) {
			// A local file that cannot be used as a source is deleted, so the next load fetches it
			// again.
			new File(videoPath).delete();
			Log(videoPath + " , setDataSource Exception=>" + e.getMessage());
			e.printStackTrace();
			OnComplete(false, true, "设置播放源报错");
			return;
		}
		
		try {
			mPlayer.prepare();
		} catch (Exception e) {
			Log("prepare Exception=>" + e.getMessage());
			e.printStackTrace();
			OnComplete(false, true, "准备播放报错");
			// OnComplete has released the player
			return;
		}
		
		// Once prepared, the player is attached to the surface, and mStatus and the bar's duration
		// are set before progress polling begins. Playback itself waits for the seek to finish.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.setDisplay(mHolder);
				if (mPositionOnPause > 0)
					mPlayer.seekTo(mPositionOnPause);
				else
					mPlayer.seekTo(0);
				mStatus = PlayStatus.PLAYING;
				progress.setMaxTimeMillis(mPlayer.getDuration());
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		});
		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				SystemClock.sleep(100l);
				mPlayer.start();
				// Seeks run after every prepare, so a resume after a pause reports OnVideoStart
				// again.
				if (mListener != null) {
					mListener.OnVideoStart();
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				OnComplete(false, false, "播放完成");
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log("onError:" + what + " , " + extra);
				// The what code is passed on as the failure message.
				OnComplete(false, true, "" + what);
				return false;
			}
		});
	}
	
	/**
	 * Single ending path for completion, skip and errors. It stores the outcome for onDestroy and
	 * marks FINISHED even if releasing the player throws. It then stops progress polling and shows
	 * the end image in place of the video. If the image at mImagePath cannot be read, the activity
	 * finishes instead.
	 */
	private void OnComplete(boolean isSkip, boolean isError, String msg) {
		Log("OnComplete:" + isSkip + " , " + msg);
		this.isComplete 	= true;
		this.isSkip 		= isSkip;
		this.isError 		= isError;
		this.errorMsg 		= msg;
		try {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mStatus = PlayStatus.FINISHED;
		}
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		ImageDownloader loader = new ImageDownloader(this);
		mBitmap = loader.getLocalPic(mImagePath);
		if (mBitmap == null) {
			finish();
			return;
		}
		imgLogo.setImageBitmap(mBitmap);
		rlAdDesc.setVisibility(View.VISIBLE);
		rlAdPlay.setVisibility(View.GONE);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reposts itself every 100 ms until the position reaches the duration.
			if (msg.what == MSG_UPDATE_PROGRESS) {
				// The bar length is this position over the duration given to setMaxTimeMillis in
				// onPrepared.
				progress.setCurrentTimeMillis(mPlayer.getCurrentPosition());
				if(mPlayer.getCurrentPosition() < mPlayer.getDuration()){
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 100);
				}
			}
		}
	};
	
	/**
	 * WAITING until the first prepare, PLAYING after onPrepared, PAUSE after onPause, FINISHED
	 * after OnComplete.
	 */
	private enum PlayStatus {
		WAITING, PLAYING, PAUSE, FINISHED,
	}
	
	private void Log(String msg) {
		// Logs at error level under the Unity tag with an m: prefix.
		Log.e("Unity", "m:" + msg);
	}
	
	private class SurfaceListener implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}
		/**
		 * Only the first surface creation starts playback. When the surface is created again with
		 * status PAUSE, onResume handles the restart instead.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			if (mStatus != PlayStatus.WAITING)
				return;
			Play(mVideoPath);
		}
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
}
