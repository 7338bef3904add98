/*
 * Hosts a ProgressWebView that loads the "URL" extra and links the page to native features. Pages
 * marked IS_LOCAL load as given with the toolbar hidden; remote ones go through
 * StatisticsUtils.parseRouteRule. onMessage maps Message codes to actions such as opening pages,
 * sharing, chat, maps, scanning and running page functions, which are called by loading
 * "javascript:name()" URLs. Some actions wait on another screen: pendingJsCallback is saved before
 * login and callbackParams before a scan. The share dialog uses shareTarget and shareText.
 * onActivityResult reads these once the matching request code returns.
 */
package com.zenvavik.app.main.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dialog.widget.CustomDialog;
import com.dialog.widget.DialogLayout;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavik.app.R;
import com.zenvavik.app.common.helper.UserManager;
import com.zenvavik.app.handler.MessageCallback;
import com.zenvavik.app.main.bean.GoodsInfo;
import com.zenvavik.app.main.bean.OpenMapInfo;
import com.zenvavik.app.main.bean.OrderInfo;
import com.zenvavik.app.main.bean.RouteRule;
import com.zenvavik.app.main.bean.ShareContent;
import com.zenvavik.app.util.AppUtils;
import com.zenvavik.app.util.Navigator;
import com.zenvavik.app.util.StatisticsUtils;
import com.zenvavik.lib.utils.SystemBarTintManager;
import com.zenvavik.lib.widget.ActionSheetDialog;
import com.zenvavik.lib.widget.AlertDialog;
import com.zenvavik.app.widget.LoadingDialogWeb;
import com.zenvavik.app.widget.ProgressWebView;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener, PlatformActionListener, MessageCallback,
	ProgressWebView.IProgressWebViewListener {
	
	private ProgressWebView webView;
	private Toolbar toolbar;
	private LoadingDialogWeb loadingDialog;
	private String backJsCallback; //网页调用原生的后退键
	/**
	 * Set only by message 10 together with backJsCallback and never cleared, so from then on
	 * onKeyDown keeps routing key code 4 to the page.
	 */
	private boolean backInterceptEnabled;
	/**
	 * Built in onCreate; initWebView skips all setup when it is null.
	 */
	private RouteRule routeRule;
	/**
	 * Name of a page function saved by callJsOrLogin while the user signs in; request 1000 in
	 * onActivityResult runs it afterwards.
	 */
	private String pendingJsCallback;
	/**
	 * Created on the first showShareDialog call and reused, so the QQ and WeChat flows share one
	 * dialog view and its listeners.
	 */
	private CustomDialog shareDialog;
	private DialogLayout shareDialogView;
	private int shareTarget = -1; //0: QQ; 1: Wechat
	/**
	 * Put on the clipboard by openSharedApp before the other app is launched, so the user can
	 * paste it there.
	 */
	private String shareText;
	/**
	 * Its "callback" and "param" keys build the script that is run when a scan returns.
	 */
	private JSONObject callbackParams; //Web回调参数
	
	public WebViewActivity() {
		this.backInterceptEnabled = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Interception applies only after message 10. With a callback name, the key runs name() in
		// the page and consumes the event; an empty name falls back to default handling.
		if (keyCode == 4 && this.backInterceptEnabled) {
			if (AppUtils.isEmpty(this.backJsCallback)) {
				return super.onKeyDown(keyCode, keyEvent);
			} else {
				this.webView.loadUrl(("javascript:" + this.backJsCallback) + "()");
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, keyEvent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// Without a URL the method returns before initWebView, so webView, routeRule and
		// loadingDialog stay null.
		String url = getIntent().getStringExtra("URL");
		if (AppUtils.isEmpty(url)) {
			return;
		}
		
		getWindow().setSoftInputMode(18);
		//沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			SystemBarTintManager proxy = new SystemBarTintManager(this);
			proxy.setStatusBarTintEnabled(true);
			proxy.setStatusBarTintColor(0);
		} else if (toolbar != null) {
			Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, 90);
			toolbar.getChildAt(0).setPadding(0, 14, 0, 0);
			toolbar.getChildAt(0).setLayoutParams(layoutParams);
		}
		
		assert toolbar != null;
		toolbar.findViewById(R.id.iv_back).setOnClickListener(this);
		// IS_LOCAL defaults to false, which means remote; a local page keeps this plain rule with
		// the raw URL.
		boolean isLocal = getIntent().getBooleanExtra("IS_LOCAL", false);
		routeRule = new RouteRule();
		routeRule.setRemote(!isLocal);
		routeRule.setUrl(url);
		if (!isLocal) {
			// For remote URLs the parsed rule replaces the object built just above, including its
			// remote flag and URL.
			routeRule = StatisticsUtils.parseRouteRule(url);
		}
		initWebView();
		
		// Shown after loading has started and dismissed by loadFinished, which the web view calls
		// through the listener set in initWebView.
		loadingDialog = new LoadingDialogWeb(this, true);
		loadingDialog.show();
		
		if (Build.VERSION.SDK_INT >= 23) {
			if (Build.MANUFACTURER.equals("")) {
				AppUtils.setStatusBarDarkMode(this, true);
			} else {
				getWindow().getDecorView().setSystemUiVisibility(9216);
			}
		}
	}
	
	/**
	 * The negative button copies only the digits of the message to the clipboard; the positive
	 * button has an empty handler.
	 */
	private void showAlertDialog(final String msg) {
		new AlertDialog(this).builder().setMsg(msg).setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.copyToClipboard(WebViewActivity.this, AppUtils.stripNonDigits(msg));
			}
		}).setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		}).show();
	}
	
	@Override
	public void onClick(View v) {
		// tv_go and tv_cancel belong to the share dialog layout, whose clicks showShareDialog
		// routes to this method.
		switch (v.getId()) {
			case R.id.iv_back:
				//回退时关闭键盘
				hideKeyboard();
				finish();
				break;
			case R.id.tv_go:
				shareDialog.dismiss();
				openSharedApp();
				break;
			case R.id.tv_cancel:
				shareDialog.dismiss();
				break;
		}
	}
	
	/**
	 * 开启分享的APP
	 */
	private void openSharedApp() {
		String packageName = "";
		
		// Targets 0 and 1 choose the package to launch; -1 means no dialog has set a target yet,
		// so nothing happens.
		switch (shareTarget) {
			case -1:
				return;
			case 0:
				packageName = "com.tencent.mobileqq";
				break;
			case 1:
				packageName = "com.tencent.mm";
				break;
			default:
				break;
		}
		AppUtils.copyToClipboard(this, shareText);
		startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
	}
	
	private void showShareDialog(String content, int target) {
		// The dialog is built once, and the lookups below run on each call against the same views,
		// so setting the listeners again just replaces them.
		if (shareDialog == null) {
			shareDialogView = new DialogLayout(R.layout.dialog_share);
			
			shareDialog = CustomDialog.builder(this).setView(shareDialogView).setGravity(Gravity.CENTER)
				.setPadding(0, 0, 0, 0).setCancelable(true).setBackground(R.drawable.white_corner_bg).build();
		}
		TextView contentView = (TextView) shareDialogView.getView().findViewById(R.id.tv_content);
		shareDialogView.getView().findViewById(R.id.tv_cancel).setOnClickListener(this);
		shareDialogView.getView().findViewById(R.id.tv_go).setOnClickListener(this);

		contentView.setText(content);
		// Recorded so that the tv_go click can tell openSharedApp which app to open.
		shareTarget = target;
		shareDialog.show();
	}
	
	@Override
	public void onMessage(Message msg) {
		// The cast of msg.obj in each branch sets the payload type the sender must use; for
		// example, 11 needs an OpenMapInfo and 8 a GoodsInfo.
		switch (msg.what) {
			case 1:
				Navigator.openWebView(this, (String) msg.obj, null);
				break;
			case 2:
				// Codes 2 and 7 both open the share sheet; 7 sets share2Dialog, so QQ and WeChat
				// show the copy-and-open dialog instead of sharing directly.
				showShareSheet((ShareContent) msg.obj, false);
				break;
			case 3:
				finish();
				break;
			case 4:
				callJsOrLogin(msg);
				break;
			case 5:
				// Chat actions 5, 6, 8 and 9 need a signed-in user and otherwise only show a
				// toast, unlike code 4, which starts the login screen.
				if (UserManager.getInstance().isLoggedIn()) {
					Navigator.openConversation(this);
				} else {
					AppUtils.showToast(this, "");
				}
				break;
			case 6:
				if (UserManager.getInstance().isLoggedIn()) {
					Navigator.chatWithUser(this, (String) msg.obj);
				} else {
					AppUtils.showToast(this, "");
				}

				break;
			case 7:
				showShareSheet((ShareContent) msg.obj, true);
				break;
			case 8:
				if (UserManager.getInstance().isLoggedIn()) {
					Navigator.chatAboutGoods(this, (GoodsInfo) msg.obj);
				} else {
					AppUtils.showToast(this, "");
				}

				break;
			case 9:
				if (UserManager.getInstance().isLoggedIn()) {
					Navigator.chatAboutOrder(this, (OrderInfo) msg.obj);
				} else {
					AppUtils.showToast(this, "");
				}

				break;
			case 10:
				backJsCallback = ((String) msg.obj);
				backInterceptEnabled = true;
				break;
			case 11:
				OpenMapInfo obj = (OpenMapInfo) msg.obj;
				Navigator.openMap(this, obj.getLongitude(), obj.getLatitude());
				break;
			case 12:
				showAlertDialog((String) msg.obj);
				break;
			case 13:
				// msg.obj must be JSON text; the parsed object waits for the scan result in
				// onActivityResult.
				callbackParams = JSON.parseObject((String) msg.obj);
				startScan();
				break;
			case 9000:
				// Runs the named page function with no arguments; for example, an obj of refresh
				// loads javascript:refresh().
				webView.loadUrl(("javascript:" + msg.obj) + "()");
		}
	}
	
	/**
	 * 开启扫描界面
	 */
	private void startScan() {
		// Without camera permission the request uses code 1000 and onRequestPermissionsResult
		// starts the scanner; otherwise the scanner starts at once with request 1002.
		if (AppUtils.isPermissionDenied(this, Manifest.permission.CAMERA)) {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 1000);
		} else {
			startActivityForResult(new Intent(this, CaptureActivity.class), 1002);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// peekDecorView gives null when no decor view exists yet; then there is no window token
		// and nothing is hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public void showShareSheet(final ShareContent shareContent, final boolean share2Dialog) {
		// The first item shares text and image through the SinaWeibo platform whatever
		// share2Dialog is; QQ is always listed, and the WeChat item is added only when AppUtils
		// reports it installed.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder();
		actionSheetDialog.setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem("",
			ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
					sp.setText(shareContent.getContent());
					sp.setImagePath(shareContent.getImage());
					
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					//关闭sso授权
					weibo.SSOSetting(false);
					weibo.share(sp);
				}
			}).addSheetItem("QQ", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					shareToQQ(shareContent, share2Dialog);
				}
			});
		
		if (AppUtils.isWeChatInstalled(this)) {
			actionSheetDialog.addSheetItem("", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						shareToWechat(shareContent, share2Dialog);
					}
				});
		}
		actionSheetDialog.show();
	}
	
	@Override
	public void onCancel(Platform platform, int i) {
	
	}
	
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		AppUtils.showToast(this, "");
	}
	
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
	
	}
	
	/**
	 * 打开好友聊天界面
	 */
	private void shareToWechat(final ShareContent shareContent, boolean isShareDialog) {
		// In dialog mode nothing is sent yet: the text is stored and the dialog asks before
		// opening WeChat as target 1. Otherwise ShareSDK sends text, image and title with share
		// type 1.
		if (isShareDialog) {
			shareText = shareContent.getContent();
			showShareDialog(shareContent.getContent(), 1);
		} else {
			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setText(shareContent.getContent());
			sp.setImageUrl(shareContent.getImage());
			sp.setTitle(shareContent.getTitle());
			Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
			sp.setShareType(1);
			//关闭sso授权
			weibo.SSOSetting(false);
			weibo.share(sp);
		}
	}
	
	/**
	 * 打开好友分享界面
	 */
	private void shareToQQ(ShareContent shareContent, boolean isShareDialog) {
		// Dialog mode uses target 0. Direct mode falls back to a fixed title when none is given
		// and sends title, link and image, but not the text.
		if (isShareDialog) {
			shareText = shareContent.getContent();
			showShareDialog(shareContent.getContent(), 0);
		} else {
			String title = AppUtils.isEmpty(shareContent.getTitle()) ? "示例店铺分享" : shareContent.getTitle();
			String imageUrl = AppUtils.isEmpty(shareContent.getImage()) ? "" : shareContent.getImage();
			String url = AppUtils.isEmpty(shareContent.getUrl()) ? "" : shareContent.getUrl();
			QQ.ShareParams params = new QQ.ShareParams();
			params.setTitle(title);
			params.setUrl(url);
			params.setImageUrl(imageUrl);
			
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.share(params);
		}
	}
	
	private void initWebView() {
		if (routeRule != null) {
			webView = (ProgressWebView) findViewById(R.id.web);
			// The toolbar is visible only for remote pages.
			findViewById(R.id.toolbar).setVisibility(routeRule.isRemote() ? View.VISIBLE : View.GONE);
			webView.loadUrl(routeRule.getUrl());
			Log.e("webView-url=", routeRule.getUrl());
			// Registers this activity for the web view's listener calls, such as loadFinished,
			// updateTitle and openImageChooser.
			webView.setListener(this);
		}
	}
	
	@Override
	public void loadFinished() {
		// Null when onCreate returned early because the URL was missing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Titles reported by the web view replace the tv_title text.
	 */
	@Override
	public void updateTitle(String title) {
		
		((TextView) toolbar.findViewById(R.id.tv_title)).setText(title);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
		String[] permissions,
		int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Here 1000 is the camera request from startScan; the login request with the same number
		// returns through onActivityResult instead. Any denied result stops without a message,
		// while an empty result array shows a toast.
		switch (requestCode) {
			case 1000:
				if (grantResults.length == 0) {
					AppUtils.showToast(WebViewActivity.this, "请打开应用存储权限");
				} else {
					for (int grantResult : grantResults) {
						if (grantResult == PackageManager.PERMISSION_DENIED) {
							return;
						}
					}
					startActivityForResult(new Intent(WebViewActivity.this, CaptureActivity.class),
						1002);
				}
				break;
			default:
				break;
		}
	}
	
	
	private void callJsOrLogin(Message msg) {
		// A signed-in user gets the function run at once. Otherwise its name is saved and login
		// starts with request 1000, after which onActivityResult runs it.
		if (UserManager.getInstance().isLoggedIn()) {
			webView.loadUrl(("javascript:" + msg.obj) + "()");
		} else {
			pendingJsCallback = (String) msg.obj;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatisticsUtils.onPageResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri result;
		switch (requestCode) {
			// Request 9 is the file chooser from openImageChooser. Each branch passes a value to
			// the web view's pending upload callback and then clears it; null is passed when the
			// choice was cancelled or gave no path.
			case 9:
				if (intent != null && resultCode == Activity.RESULT_OK) {
					result = intent.getData();
				} else {
					result = null;
				}
				if (result == null) {
					if (webView.getUploadMessageFor4() != null) {
						webView.getUploadMessageFor4().onReceiveValue(null);
						webView.setmUploadMessageFor4(null);
					}
					if (webView.getUploadMessageFor5() != null) {
						webView.getUploadMessageFor5().onReceiveValue(null);
						webView.setmUploadMessageFor5(null);
					}
				} else {
					// A content URI becomes a file path and then a file URI; the API level decides
					// which callback receives it, with the array form used on 21 and above.
					String path = AppUtils.getFilePathFromUri(this, result);
					if (TextUtils.isEmpty(path)) {
						if (webView.getUploadMessageFor4() != null) {
							webView.getUploadMessageFor4().onReceiveValue(null);
							webView.setmUploadMessageFor4(null);
						}
						if (webView.getUploadMessageFor5() != null) {
							webView.getUploadMessageFor5().onReceiveValue(null);
							webView.setmUploadMessageFor5(null);
						}
					} else {
						result = Uri.fromFile(new File(path));
						if (Build.VERSION.SDK_INT >= 21) {
							webView.getUploadMessageFor5().onReceiveValue(new Uri[] {result});
							webView.setmUploadMessageFor5(null);
						} else {
							webView.getUploadMessageFor4().onReceiveValue(result);
							webView.setmUploadMessageFor4(null);
						}
					}
				}
				break;
			case 1000:
				// the login screen sets no result, so the callback runs only once a user is signed in
				if (!UserManager.getInstance().isLoggedIn()) {
					break;
				}
				webView.loadUrl(("javascript:" + pendingJsCallback) + "()");
				break;
			case 1002:
				//扫描结果返回
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// The page gets callback('param', "text"); for example, callback cb, param a and
				// scan result 123 load javascript:cb('a',"123").
				String scanResult = intent.getStringExtra("result");
				// the scanned text is passed as an escaped string literal so it cannot inject script
				webView.loadUrl("javascript:" + callbackParams.getString("callback") + "('" + callbackParams.getString("param") + "'," + JSON.toJSONString(scanResult) + ")");
				break;
			default:
				// Any other request code counts as a payment return; a pay_result of success, fail
				// or cancel is matched without regard to case, and other values are ignored.
				if (intent == null) {
					return;
				}
				//处理支付结果
				String str = intent.getExtras().getString("pay_result");
				if (str == null) {
					return;
				}
				if (str.equalsIgnoreCase("success")) {
					AppUtils.showToast(this, "");
				} else if (str.equalsIgnoreCase("fail")) {
					AppUtils.showToast(this, "");
				} else if (str.equalsIgnoreCase("cancel")) {
					AppUtils.showToast(this, "");
				}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every finish, including those from message 3 and the back icon, plays the hold and out
		// animations.
		overridePendingTransition(R.anim.acitivity_hold, R.anim.acitivity_out);
	}
	
	@Override
	public void openImageChooser(Intent intent) {
		// Request 9 sends the picked file to the case 9 branch of onActivityResult.
		startActivityForResult(Intent.createChooser(intent, "File Chooser"),
			9);
	}
	
}
