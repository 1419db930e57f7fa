/*
 * Loads and shows self-promotion ads of two kinds, an image ad and a video ad. InitAd and
 * InitVideo record the listener, clear the held item and do the work on a ThreadPool thread. There
 * they parse the server reply, pick the first usable entry and get its image or video into the
 * local ad cache. Only then do they store the item and report to the listener on the UI thread.
 * ShowAd and ShowVideo take the held item and clear it, so each loaded ad can be shown only once
 * and another Init must finish before the next show. The listener and item fields are volatile
 * because pool threads write them and the UI thread reads them.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Constants;
import com.games.gp.sdks.GlobalHelper;
import com.games.gp.sdks.ImageDownloader;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ThreadPool;
import com.games.gp.sdks.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Own promotion ads: an image ad from the ad issue list (ADNet.LoadGMGAd) and a video ad from the
 * game info list (ADNet.GetGMGInfo). Only the last loaded ad of each kind is kept.
 */
public class MobiGame {

	public interface MobiAdListener {
		void OnAdReady();

		void OnAdFail(String msg);

		void OnNoFill();

		void OnAdStart();

		void OnAdClick();

		void OnAdClose();

		void ImageNotLoaded();
	}

	public interface MobiVideoListener {
		void OnVideoReady();

		void OnVideoFail(String msg);

		void OnNoFill();

		void OnVideoStart();

		void OnVideoClick();

		void OnVideoClose();

		void OnVideoEnd(boolean isSkip);
	}

	/**
	 * Rounds InitVideo tries to get both the video file and its cover image cached before failing
	 * with "download error".
	 */
	private static final int MAX_TRY_LOAD_TIMES = 3;

	private static volatile MobiAdListener mAdListener = null;
	private static volatile MobiVideoListener mVideoListener = null;
	private static volatile MobiGameAdItem mAdItem = null;
	private static volatile MobiGameVideoItem mVideoItem = null;

	/**
	 * Returns the listener of the latest InitVideo; ShowVideo does not clear it.
	 */
	public static MobiVideoListener GetVideoListener() {
		return mVideoListener;
	}

	/**
	 * Outcomes, all on the UI thread: OnAdReady once the image is cached, OnNoFill when no entry
	 * has an image URL, ImageNotLoaded when the download fails, and OnAdFail("load error") when
	 * the request or its parsing throws.
	 */
	public static void InitAd(final boolean horizontal, final MobiAdListener listener) {
		mAdListener = listener;
		// Cleared at once so ShowAd cannot show the previous ad while this load runs.
		mAdItem = null;
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				List<JSONObject> datas;
				try {
					datas = getDatas(ADNet.getInstance().LoadGMGAd(horizontal));
				} catch (Exception e) {
					Logger.printStackTrace(e);
					notifyAd(listener, 0, "load error");
					return;
				}
				MobiGameAdItem item = null;
				for (JSONObject data : datas) {
					MobiGameAdItem tmp = MobiGameAdItem.Parse(data);
					if (tmp != null && !TextUtils.isEmpty(tmp.imageUrl)) {
						item = tmp;
						break;
					}
				}
				if (item == null) {
					notifyAd(listener, -1, "");
					return;
				}
				// ShowAd decodes the image again from the cache path of the same URL, so this
				// bitmap only proves the download worked and is recycled.
				Bitmap bitmap = new ImageDownloader(AdSDKApi.GetContext()).getAdPic(item.imageUrl);
				if (bitmap == null) {
					notifyAd(listener, -2, "");
					return;
				}
				bitmap.recycle();
				item.isImageLoaded = true;
				// A load that a newer InitAd overtook still reports, but does not replace the newer item.
				if (listener == mAdListener) {
					mAdItem = item;
				}
				notifyAd(listener, 1, "");
			}
		});
	}

	/**
	 * Takes the first entry MobiGameVideoItem.Parse accepts, reporting no fill when there is none,
	 * and is ready only when both the local video path and the local cover path are set.
	 */
	public static void InitVideo(final boolean horizontal, final MobiVideoListener listener) {
		mVideoListener = listener;
		mVideoItem = null;
		ThreadPool.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				List<JSONObject> datas;
				try {
					datas = getDatas(ADNet.getInstance().GetGMGInfo(horizontal));
				} catch (Exception e) {
					Logger.printStackTrace(e);
					notifyVideo(listener, false, "load error");
					return;
				}
				MobiGameVideoItem item = null;
				for (JSONObject data : datas) {
					// Unlike InitAd, any item Parse returns is taken without checking its URLs
					// here.
					item = MobiGameVideoItem.Parse(data);
					if (item != null) {
						break;
					}
				}
				if (item == null) {
					notifyVideo(listener, false, null);
					return;
				}
				ImageDownloader downloader = new ImageDownloader(AdSDKApi.GetContext());
				// Each round looks up both files again, so one that already succeeded is kept. For
				// example, with tryLoadTimes starting at 0, a cached video whose cover fails twice
				// and loads on the third round ends at tryLoadTimes 3 and is reported ready.
				while (item.tryLoadTimes < MAX_TRY_LOAD_TIMES) {
					item.tryLoadTimes++;
					// The cache is checked first, so a video already on disk is not downloaded
					// again.
					item.localVideoPath = downloader.getAdPicPath(item.videoUrl);
					if (TextUtils.isEmpty(item.localVideoPath)) {
						downloader.downloadFile(Sysgetter.getPath(Constants.getAdPicPath()), item.videoUrl);
						item.localVideoPath = downloader.getAdPicPath(item.videoUrl);
					}
					Bitmap bitmap = downloader.getAdPic(item.imageUrl);
					if (bitmap != null) {
						bitmap.recycle();
						item.localVideoImagePath = downloader.getAdPicPath(item.imageUrl);
					}
					if (!TextUtils.isEmpty(item.localVideoPath) && !TextUtils.isEmpty(item.localVideoImagePath)) {
						break;
					}
				}
				Logger.i("MobiGame video: " + item);
				if (TextUtils.isEmpty(item.localVideoPath) || TextUtils.isEmpty(item.localVideoImagePath)) {
					notifyVideo(listener, false, "download error");
					return;
				}
				// Same guard as in InitAd.
				if (listener == mVideoListener) {
					mVideoItem = item;
				}
				notifyVideo(listener, true, "");
			}
		});
	}

	/**
	 * The held ad is taken and cleared before switching to the UI thread, so a second ShowAd
	 * before the next InitAd finds nothing. No item, no current activity, or an image that cannot
	 * be read back each end in OnAdFail("no ad to show").
	 */
	public static void ShowAd() {
		final MobiGameAdItem item = mAdItem;
		final MobiAdListener listener = mAdListener;
		mAdItem = null;
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Activity act = AdSDKApi.GetContext();
				Bitmap bitmap = null;
				if (item != null && item.isImageLoaded && act != null) {
					ImageDownloader downloader = new ImageDownloader(act);
					bitmap = downloader.getLocalPic(downloader.getAdPicPath(item.imageUrl));
				}
				if (bitmap == null) {
					if (listener != null) {
						listener.OnAdFail("no ad to show");
					}
					return;
				}
				showAdDialog(act, item, bitmap, listener);
			}
		});
	}

	/**
	 * Takes and clears the held video the same way, then starts MobiVideoActivity with the cached
	 * video and cover paths, the item's link and its orientation flag.
	 */
	public static void ShowVideo() {
		final MobiGameVideoItem item = mVideoItem;
		final MobiVideoListener listener = mVideoListener;
		mVideoItem = null;
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Activity act = AdSDKApi.GetContext();
				// The exists check catches a cached video deleted after its load finished.
				if (item == null || act == null || !new File(item.localVideoPath).exists()) {
					// Reported as MobiVideoActivity reports a failed play: fail, then close.
					if (listener != null) {
						listener.OnVideoFail("no video to show");
						listener.OnVideoClose();
					}
					return;
				}
				Intent intent = new Intent(act, MobiVideoActivity.class);
				intent.putExtra(MobiVideoActivity.PARAM_VIDEO_PATH, item.localVideoPath);
				intent.putExtra(MobiVideoActivity.PARAM_IMAGE_PATH, item.localVideoImagePath);
				intent.putExtra(MobiVideoActivity.PARAM_LINK_PATH, item.linkPath);
				intent.putExtra(MobiVideoActivity.PARAM_ORIENTATION, item.isVideoLandscape);
				act.startActivity(intent);
			}
		});
	}

	/**
	 * The items under "data" of a server reply, which may be an array or a single object.
	 */
	private static List<JSONObject> getDatas(String result) throws Exception {
		List<JSONObject> datas = new ArrayList<>();
		JSONObject json = new JSONObject(result);
		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					datas.add(obj);
				}
			}
		} else if (json.optJSONObject("data") != null) {
			datas.add(json.optJSONObject("data"));
		}
		return datas;
	}

	/**
	 * code: 1 ready, 0 failure with msg, -1 no fill, -2 image not loaded.
	 */
	private static void notifyAd(final MobiAdListener listener, final int code, final String msg) {
		if (listener == null) {
			return;
		}
		// Posted to the UI thread because the loads finish on pool threads.
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				switch (code) {
					case 1:
						listener.OnAdReady();
						break;
					case -1:
						listener.OnNoFill();
						break;
					case -2:
						listener.ImageNotLoaded();
						break;
					default:
						listener.OnAdFail(msg);
						break;
				}
			}
		});
	}

	/**
	 * A null msg means no fill.
	 */
	private static void notifyVideo(final MobiVideoListener listener, final boolean ready, final String msg) {
		if (listener == null) {
			return;
		}
		GlobalHelper.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				if (ready) {
					listener.OnVideoReady();
				} else if (msg == null) {
					listener.OnNoFill();
				} else {
					listener.OnVideoFail(msg);
				}
			}
		});
	}

	/**
	 * Tapping the image opens the link and reports OnAdClick but leaves the dialog open. OnAdStart
	 * follows show(). Any dismiss, by the close button or by back, recycles the bitmap and reports
	 * OnAdClose.
	 */
	private static void showAdDialog(Activity act, final MobiGameAdItem item, final Bitmap bitmap, final MobiAdListener listener) {
		final Dialog dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		RelativeLayout root = new RelativeLayout(act);
		root.setBackgroundColor(Color.BLACK);
		root.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView image = new ImageView(act);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(bitmap);
		image.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLink(v.getContext(), item.downloadLink);
				if (listener != null) {
					listener.OnAdClick();
				}
			}
		});
		root.addView(image);

		ImageView close = new ImageView(act);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.setMargins(0, 20, 20, 0);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setLayoutParams(closeParams);
		close.setImageDrawable(SDKDrawableUtil.getInstance(act).getDrawable("assets/ad/draw_btn_close.png"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		root.addView(close);

		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				bitmap.recycle();
				if (listener != null) {
					listener.OnAdClose();
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.OnAdStart();
		}
	}

	/**
	 * Links starting with http or www open in a browser; anything else is a package name opened in
	 * the Play Store.
	 */
	private static void openLink(Context context, String link) {
		try {
			if (link.startsWith("http") || link.startsWith("www")) {
				Utils.callWebBrowser(context, link);
			} else {
				Uri uri = Uri.parse("market://details?id=" + link);
				Utils.startIntent(context, uri, "com.android.vending");
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
}
