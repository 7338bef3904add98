/*
 * Sets up the app-wide services when each process of the app starts. It builds the image loader
 * with a memory and disk cache whose network fetches go through VolleySingleton.rewrite, then
 * starts the SMS SDK and, only in the main process or the "io.rong.push" process, the Rong IM
 * client, then the Unicorn SDK. Last, it copies the package version into Constant and turns on log
 * printing. getCurProcessName tells the processes apart by matching this process id against the
 * running ones.
 */
package com.zenvavik.app.application;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import cn.smssdk.SMSSDK;

import com.zenvavik.app.config.Constant;
import com.zenvavik.app.network.volley.VolleySingleton;
import com.zenvavik.app.utils.BJUtils;
import com.zenvavik.lib.utils.BJImageLoader;
import com.litesuits.android.log.Log;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全局Application
 *
 */
public class BJApplication extends MultiDexApplication{

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
		// The disk cache goes under the app's own cache directory and, being UnlimitedDiskCache,
		// has no size cap.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"bj/imageLoader/cache");

		// Three download threads at NORM_PRIORITY-2, a 2 * 1024 * 1024 byte (2 MiB) memory cache
		// that evicts the least-used images, and timeouts of 5 s to connect and 30 s to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000) {
					// With the backend setting on, pictures come from it like every other request.
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(VolleySingleton.rewrite(imageUri), extra);
					}
				})
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();


		// The loader must be initialised before any screen asks it to display an image.
		BJImageLoader.getInstance().init(config);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");

		// onCreate runs once in every process of the app, so the IM client is set up only in these
		// two; a null process name matches neither.
		if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
				"io.rong.push".equals(getCurProcessName(getApplicationContext()))) {
			RongIMClient.init(this);
		}
		Unicorn.init(this, "YOUR_UNICORN_APP_KEY", ysfOptions());
		appInit();
		Log.isPrint = true;
	}

	/**
	 * Returns the name of the running process whose pid equals this one, or null if no running
	 * process matches.
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 相关初始化操作
	 */
	private void appInit(){
		// versionCode is an int and versionName a String; prefixing "" turns both into strings, so
		// a null versionName becomes "null".
		Constant.APP_VERSION = "" + BJUtils.getPackageInfo(this).versionCode;
		Constant.APP_VERSION_NAME = "" + BJUtils.getPackageInfo(this).versionName;
	}

	/**
	 * Returns options with every setting left at its default.
	 */
	private YSFOptions ysfOptions() {
		YSFOptions options = new YSFOptions();
		return options;
	}



}
