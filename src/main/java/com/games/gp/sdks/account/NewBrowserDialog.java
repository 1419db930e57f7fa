/*
 * Shows a web page inside a full-screen dialog. The constructor builds the whole view and starts
 * loading at once: a WebView with JavaScript and DOM storage enabled, with an optional close
 * button at the top right. It builds the address from the intent extras, so the intent must
 * already carry them. Back steps through the WebView history before closing. Dismiss destroys the
 * WebView and clears the field that back and dismiss both check for null.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKDrawableUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Full-screen web page: loads the intent's "home_page_url" with the "param_key"/"param_values"
 * lists appended as URL-encoded query parameters; a close button shows when exitButton is set.
 */
public class NewBrowserDialog extends Dialog {
	private Context context;
	private Intent intent;
	private boolean exitButton;
	private SDKDrawableUtil util;
	/**
	 * Null once dismiss has run.
	 */
	private WebView webView;

	public NewBrowserDialog(Context context, Intent intent, boolean exitButton) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.context = context;
		this.intent = intent;
		this.exitButton = exitButton;
		this.util = SDKDrawableUtil.getInstance(context);
		// The page starts loading here, before show() is called.
		initView();
	}

	private void initView() {
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_browser_bg));

		webView = new WebView(context);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Links stay inside this dialog instead of opening an outside browser.
		webView.setWebViewClient(new WebViewClient());
		root.addView(webView);

		if (exitButton) {
			ImageView ivClose = new ImageView(context);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Margins are in pixels, so the button's gap from the edges varies with screen
			// density.
			closeParams.setMargins(20, 20, 20, 20);
			ivClose.setLayoutParams(closeParams);
			ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_shell_close));
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			root.addView(ivClose);
		}

		setContentView(root);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		String url = buildUrl();
		Logger.d("NewBrowserDialog load " + url);
		webView.loadUrl(url);
	}

	private String buildUrl() {
		String url = intent.getStringExtra("home_page_url");
		if (url == null) {
			url = "";
		}
		ArrayList<String> keys = intent.getStringArrayListExtra("param_key");
		ArrayList<String> values = intent.getStringArrayListExtra("param_values");
		if (keys == null || values == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		for (int i = 0; i < keys.size() && i < values.size(); i++) {
			// "?" starts the query when the address has none; otherwise "&" joins pairs, except
			// right after a trailing "?" or "&": "p?" plus a=1 gives "p?a=1", while "p?x=1" gives
			// "p?x=1&a=1".
			if (sb.indexOf("?") == -1) {
				sb.append("?");
			} else if (sb.charAt(sb.length() - 1) != '?' && sb.charAt(sb.length() - 1) != '&') {
				sb.append("&");
			}
			// A failed encoding is logged and that pair dropped; the separator already added
			// stays, and the next pair reuses it.
			try {
				sb.append(URLEncoder.encode(keys.get(i), "UTF-8")).append("=").append(URLEncoder.encode(values.get(i), "UTF-8"));
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return sb.toString();
	}

	/**
	 * Back goes through the page history first, then closes the dialog.
	 */
	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void dismiss() {
		// The WebView is destroyed after the window is gone, and clearing the field makes a second
		// dismiss or a later back press skip it.
		super.dismiss();
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
	}
}
