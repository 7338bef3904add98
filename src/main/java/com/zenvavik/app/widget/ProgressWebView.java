/*
 * Extends WebView with a thin progress bar at the top, fixed settings, two JavaScript bridges and
 * clients that report progress, titles and file-chooser requests to one IProgressWebViewListener.
 * Only the two-argument constructor does this setup. The chrome client keeps the page's pending
 * file callback in mUploadMessageFor4 or mUploadMessageFor5 and asks the listener to open a
 * picker; the host later reads that callback through the getters to deliver the result.
 */
package com.zenvavik.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import com.zenvavik.app.js.BJPlatform;
import com.zenvavik.app.js.Payment;
import com.zenvavik.app.util.Navigator;
import com.zenvavik.lib.widget.BJNumberProgressBar;

/**
 * 带进度条的webview
 *
 */

public class ProgressWebView extends WebView {

	private BJNumberProgressBar progressBar;
	private IProgressWebViewListener listener;
	private ValueCallback<Uri> mUploadMessageFor4;
	private ValueCallback<Uri[]> mUploadMessageFor5;
	public String webTitle;

	private boolean shouldOverrideLoading = false;

	/**
	 * openImageChooser is called without a null check, so a listener must be set before a page
	 * requests a file.
	 */
	public interface IProgressWebViewListener {
		void loadFinished();

		void updateTitle(String title);

		void openImageChooser(Intent intent);
	}

	public ProgressWebView(Context context) {
		super(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface" })
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 初始化进度条
		progressBar = new BJNumberProgressBar(context);
		// Full width, 10 pixels high, pinned at x=0, y=0 over the page.
		AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 10, 0, 0);
		progressBar.setLayoutParams(layoutParams);
		progressBar.setProgressTextVisibility(BJNumberProgressBar.ProgressTextVisibility.Invisible);
		progressBar.setReachedBarColor(Color.parseColor("#b40813"));
		addView(progressBar);

		// 设置WebSettings
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);// 打开javaScript支持
		settings.setAllowFileAccess(true);// 允许访问本地文件
		settings.setAllowUniversalAccessFromFileURLs(false);// 不允许本地文件页面跨域访问

		settings.setAppCacheEnabled(true);// 开启缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存方式
		settings.setDomStorageEnabled(true);// 开启DOM storage
		// Appending a marker to the default user agent lets pages detect that they run inside the
		// app.
		settings.setUserAgentString(settings.getUserAgentString() + " AppPlatform/BJShop");
		settings.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
		// h5禁止双击放大
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);

		// 禁止长摁h5页面
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		// webview设置监听器
		setWebChromeClient(new BJWebChromeClient());
		setWebViewClient(new BJWebClient());

		// js 接口
		initJSInterface();

		// 调试版本打开chrome远程调试
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// setWebContentsDebuggingEnabled is static and applies to every WebView in the
			// process.
			WebView.setWebContentsDebuggingEnabled(true);
		}

	}

	@SuppressLint({ "AddJavascriptInterface", "JavascriptInterface" })
	private void initJSInterface() {
		// 客户端基础服务接口
		addJavascriptInterface(new BJPlatform((Activity) getContext()), "platform");
		// 支付接口
		addJavascriptInterface(new Payment((Activity) getContext()), "payment");
	}

	public ValueCallback<Uri> getUploadMessageFor4() {
		return mUploadMessageFor4;
	}

	public ValueCallback<Uri[]> getUploadMessageFor5() {
		return mUploadMessageFor5;
	}

	public String getWebTitle() {
		return webTitle == null ? "" : webTitle;
	}

	/**
	 * 页面标题
	 * 
	 */
	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setListener(IProgressWebViewListener listener) {
		this.listener = listener;
	}

	private class BJWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// webview访问其他网页时自动以native方式打开
			if (!shouldOverrideLoading) {
				shouldOverrideLoading = true;
				return super.shouldOverrideUrlLoading(view, url);
			}

			Navigator.openWebView((Activity) view.getContext(), url,false);
			view.stopLoading();
			return false;
		}

	}

	public class BJWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);

			// 当进度100%时，隐藏progressbar
			if (progress == 100) {
				if (listener != null) {
					listener.loadFinished();
				}
				progressBar.setProgress(progress);
				progressBar.setVisibility(GONE);

			} else {
				progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(progress);
			}

			super.onProgressChanged(view, progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (listener != null) {
				listener.updateTitle(title);
			}
		}

		// Android5.0及以上调用的方法

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// A request still pending is answered with null first, so the page's earlier chooser
			// call is closed before its callback is replaced.
			if (null != mUploadMessageFor5) {
				mUploadMessageFor5.onReceiveValue(null);
			}

			mUploadMessageFor5 = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			listener.openImageChooser(i);
			return true;
		}

		// 3.0--5.0之间调用的方法

		public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String ab) {

			// Same hand-off as onShowFileChooser, using the single-Uri callback type.
			if (null != mUploadMessageFor4) {
				mUploadMessageFor4.onReceiveValue(null);
			}

			mUploadMessageFor4 = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			listener.openImageChooser(i);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming at once and returning true means no alert dialog appears and the page's
			// alert() returns immediately.
			result.confirm();
			return true;
		}

	}

	/**
	 * Passing null after delivering a result keeps the next chooser request from answering that
	 * used callback again.
	 */
	public void setmUploadMessageFor4(ValueCallback<Uri> mUploadMessageFor4) {
		this.mUploadMessageFor4 = mUploadMessageFor4;
	}

	public void setmUploadMessageFor5(ValueCallback<Uri[]> mUploadMessageFor5) {
		this.mUploadMessageFor5 = mUploadMessageFor5;
	}

	public void setShouldOverrideLoading(boolean shouldOverrideLoading) {
		this.shouldOverrideLoading = shouldOverrideLoading;
	}

}
