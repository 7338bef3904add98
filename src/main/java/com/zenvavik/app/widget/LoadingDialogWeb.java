/*
 * Shows a transparent, undimmed waiting dialog animated by a frame AnimationDrawable that onCreate
 * loads and sets as an ImageView background. show() starts the frames and dismiss() stops them, so
 * every show/dismiss cycle restarts the animation.
 */
package com.zenvavik.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvavik.app.R;

/**
 * h5加载页面动画
 *
 */
public class LoadingDialogWeb extends AppCompatDialog {
	private Context mContext;
	private ImageView ivLoad;
	private AnimationDrawable frameAnim;

	public LoadingDialogWeb(Context mContext) {
		this(mContext, false);
	}

	public LoadingDialogWeb(Context mContext, boolean cancelable) {
		super(mContext, R.style.loadingDialogStyle);
		this.mContext = mContext;
		setCanceledOnTouchOutside(cancelable);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (frameAnim != null) {
			frameAnim.stop();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_loading_web);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);

		ivLoad = (ImageView) findViewById(R.id.iv_load);
		// The cast requires loading_anim to be a frame animation; it is loaded even when iv_load
		// is missing, so show() can still start it.
		frameAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.loading_anim);

		if (ivLoad != null) {
			ivLoad.setBackgroundDrawable(frameAnim);
		}
	}

	@Override
	public void show() {
		if (!((Activity) mContext).isFinishing()) {
			super.show();
			// On the first show, super.show() runs onCreate, so frameAnim already exists when
			// start() is called here.
			frameAnim.start();
		}
	}
}
