/*
 * Queues advertised APK downloads, hands each one to an ApkDownloadNotice and passes its progress
 * callbacks on to one registered listener. startApkDownLoad picks an action from
 * SystemUtil.getAppStatus, and only status 0 reaches downloadApk. downloadApk queues the ad,
 * deletes older APK files for its package and starts the notice with this manager as its listener.
 * The notice's finish and error callbacks take the ad off the queue, and the download service is
 * stopped whenever the queue ends up empty. The queue, the listener and the listener's ad are
 * state shared through the single instance.
 */
package com.belvilor.android.demo.ad.manager;

import android.content.Intent;
import android.widget.Toast;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.ad.SystemUtil;
import com.belvilor.android.demo.ad.download.ApkDownloadNotice;
import com.belvilor.android.demo.ad.listener.MDownloadListener;
import com.belvilor.android.demo.ad.model.WaquAdvertisement;
import com.belvilor.android.demo.ad.service.ApkDownloadService;
import com.belvilor.android.framework.Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StatsReporter;
import unnamed.ToastUtil;
import unnamed.CacheCleaner;
import unnamed.LogUtil;
import unnamed.NetworkUtils;
import unnamed.StringUtil2;

public class DownloadApkManager implements MDownloadListener{
	private static DownloadApkManager mDownloadApkManager;
	/**
	 * The one outside listener and the ad it follows are set together by setDownloadListenerr, and
	 * a later call replaces both, so only one ad's progress is forwarded at a time.
	 */
	private MDownloadListener mDownloadListener;
	private WaquAdvertisement mAdvertContent;
	/*下载队列，未完成的内容都加入到队列，完成的内容移除，当下载队列为为空时，停止service*/
	private List<WaquAdvertisement> mAdvertContents;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static DownloadApkManager getInstance() {
		if (mDownloadApkManager == null)
			mDownloadApkManager = new DownloadApkManager();
		return mDownloadApkManager;
	}

	public void setDownloadListenerr(WaquAdvertisement advertContent,
			MDownloadListener listener) {
		this.mDownloadListener = listener;
		this.mAdvertContent = advertContent;
	}

	/**
	 * Starts ApkDownloadService only when the network is available and the service isn't already
	 * running; any exception from startService is logged and not rethrown.
	 */
	public static void startApkDownLoadService() {
		if(NetworkUtils.isNetworkAvailable() && !Application.isServiceRunning(Application.getContext(), ApkDownloadService.class.getName())) {
			Intent item = new Intent(Application.getContext(), ApkDownloadService.class);
			try {
				Application.getContext().startService(item);
			} catch(Exception e) {
				LogUtil.logException(e);
			}
		}
	}

	private void stopApkDownLoadService() {
		if (WaquApplication.isServiceRunning(WaquApplication.getInstance(), ApkDownloadService.class.getName())) {
			Intent item = new Intent(Application.getContext(), ApkDownloadService.class);
			Application.getContext().stopService(item);
		}
	}

	/**
	 * 检测状态并开始下载
	 */
	public void startApkDownLoad(WaquAdvertisement advertContent) {
		// Status 0 downloads, 1 launches the installed package, 2 installs the file named by
		// generateApkName from the download directory, and 3 shows an "in progress" toast. Any
		// other value does nothing.
		int appStatus = SystemUtil.getAppStatus(WaquApplication.getInstance(), advertContent);
		switch (appStatus) {
		case 0:
			downloadApk(advertContent);// 开始下载apk
			break;

		case 1:
			if (advertContent != null && StringUtil2.isNotEmpty(advertContent.packageName))
				SystemUtil.runApp(WaquApplication.getInstance(), advertContent.packageName);// 运行apk
			break;

		case 2:
			if (advertContent != null && StringUtil2.isNotEmpty(advertContent.packageName)) {
				String apkName = SystemUtil.generateApkName(advertContent.packageName, advertContent.versionCode);
				SystemUtil.installApk(WaquApplication.getInstance(), CacheCleaner.getDownloadApkDir() + apkName);// 安装apk
			}
			break;

		case 3:
			ToastUtil.showToast(WaquApplication.getInstance(), "正在下载中...", Toast.LENGTH_SHORT);// 正在下载，提示用户
			break;
		}
	}

	private void downloadApk(WaquAdvertisement advertisement) {
		// Builds the list on first use, and also replaces it with a fresh list whenever
		// ToastUtil.isEmpty reports it empty.
		if (ToastUtil.isEmpty(mAdvertContents)) {
			mAdvertContents = new ArrayList<WaquAdvertisement>();
		}
		//如果任务队列包含该任务，则不予处理
		if(!mAdvertContents.contains(advertisement)) {
			// contains relies on equals, which WaquAdvertisement does not override, so only the
			// very same object counts as queued. A second object with the same url is queued and
			// downloaded again.
			mAdvertContents.add(advertisement);
			// Runs before the notice is started, so matching files for this package are gone
			// before the new download begins.
			removeOldFile(advertisement);
			ApkDownloadNotice notice = new ApkDownloadNotice(WaquApplication.getInstance());
			notice.setAdvert(advertisement);
			notice.setDownloadListener(this);// 注册下载通知，会回调方法
			notice.downloadApkAndNotice();// 下载apk并且进行通知弹出
			StatsReporter.getInstance().addEvent("dgs", new String[]{
					"gid:" + advertisement.adid,
					"title:" + advertisement.title,
					"seq:" + System.currentTimeMillis()
			});
		}
	}

	/**
	 * 清除历史文件
	 */
	private void removeOldFile(WaquAdvertisement advertContent) {
		File dir = new File(CacheCleaner.getDownloadApkDir());
		String[] files = dir.list();
		if (!ToastUtil.isEmpty(files)) {
			for (String fileName : files) {
				LogUtil.log("fileName = " + fileName);
				// Matches by substring: with packageName "com.a", a file named "com.a.b_3.apk" is
				// deleted too.
				if (fileName.contains(String.valueOf(advertContent.packageName))) {
					File oldApk = new File(CacheCleaner.getDownloadApkDir() + fileName);
					oldApk.delete();
				}
			}
		}
	}

	/**
	 * 根据apk url判断是否正在下载
	 */
	public boolean isAppDownloading(String url) {
		// Checks only the queue, matching by url, so this is true from the moment downloadApk
		// queues an ad until finish or error removes it.
		if (getAdvertContent(url) != null) {
			return true;
		}
		return false;
	}

	@Override
	public void start(String path, String url, long total) {
		// Forwards only when the registered ad's url equals the first argument, and passes all
		// three arguments on unchanged.
		if(mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(path))
			mDownloadListener.start(path,url,total);
	}

	@Override
	public void update(String aid, String url, long current, long total) {
		// Forwards only callbacks for the registered ad, and hands on that ad's adid in place of
		// the incoming aid.
		if(mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(url))
			mDownloadListener.update(mAdvertContent.adid,url,current,total);
	}

	@Override
	public void finish(String aid, String url, String filePath) {
		if(mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(url))
			mDownloadListener.finish(mAdvertContent.adid,url,filePath);
		// The service is stopped once the queue is empty, including right after removing the last
		// item here.
		if (!ToastUtil.isEmpty(mAdvertContents)) {
			// getAdvertContent returns the first queued ad with this url. With two queued objects
			// sharing a url, one callback removes only the earlier one.
			WaquAdvertisement advert = getAdvertContent(url);
			if (advert != null && mAdvertContents.contains(advert)) {
				mAdvertContents.remove(advert);
				// r:1 marks a finished download; error reports the same event with r:0.
				StatsReporter.getInstance().addEvent("dge", new String[] {
						"gid:" + advert.adid,
						"title:" + advert.title,
						"seq:" + System.currentTimeMillis(),
						"r:1"
				});
			}
		}
		if (ToastUtil.isEmpty(mAdvertContents)) {
			stopApkDownLoadService();//任务全部完成销毁service
		}
	}

	@Override
	public void error(String aid, String url) {
		if(mDownloadListener != null && mAdvertContent != null && mAdvertContent.url.equals(url))
			mDownloadListener.error(mAdvertContent.adid,url);
		if (!ToastUtil.isEmpty(mAdvertContents)) {
			WaquAdvertisement advert = getAdvertContent(url);
			if (advert != null && mAdvertContents.contains(advert)) {
				mAdvertContents.remove(advert);
				StatsReporter.getInstance().addEvent("dge", new String[] {
						"gid:" + advert.adid,
						"title:" + advert.title,
						"seq:" + System.currentTimeMillis(),
						"r:0"
				});
			}
		}
		if (ToastUtil.isEmpty(mAdvertContents)) {
			stopApkDownLoadService();//任务全部完成销毁service
		}
	}

	/**
	 * Linear search over the queue by url; returns null when the queue is empty or nothing
	 * matches.
	 */
	private WaquAdvertisement getAdvertContent(String url) {
		if (!ToastUtil.isEmpty(mAdvertContents)) {
			for (WaquAdvertisement content: mAdvertContents) {
				if (content.url.equals(url)) {
					return content;
				}
			}
		}
		return null;
	}
}
