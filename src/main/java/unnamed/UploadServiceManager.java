/*
 * Starts, stops and toggles the Android services that run ordinary and live uploads, and defines
 * the integer state and error codes they use. Each call first checks whether the target service is
 * running, so a repeated stop does nothing and a start never runs twice. A failed start is logged
 * and shown to the user as a toast asking them to enable the upload service.
 */
package unnamed;

import android.content.Intent;
import android.widget.Toast;

import com.belvilor.android.demo.WaquApplication;
import com.belvilor.android.demo.upload.service.UploadLiveService;
import com.belvilor.android.demo.upload.service.UploadService;
import com.belvilor.android.framework.Application;

/**
 * 上传服务.
 */
public class UploadServiceManager {

	/**
	 * Created lazily by getInstance, which then returns this same object on every call.
	 */
	private static UploadServiceManager instance;

	/** 上传状态:空闲. */
	public static final int STATE_IDLE = 0;
	/** 上传状态:开始. */
	public static final int STATE_STARTING = 1;
	/** 上传状态:暂停. */
	public static final int STATE_PAUSED = 2;
	/** 上传状态:等待中. */
	public static final int STATE_WAITING = 3;
	/** 上传状态:上传中. */
	public static final int STATE_UPLOADING = 4;
	/**  上传状态:转码中. */
	public static final int STATE_PROCESSING = 8;
	/**  直播上传状态：直播上传. */
    public static final int STATE_LIVE = 10;
    /**  上传状态:完成上传，等待确认. */
	public static final int STATE_FINISHING = 11;
	/** 上传状态:完成校验. */
	public static final int STATE_VERIFYING = 12;
	/** 上传状态:上传重试. */
	public static final int STATE_RETRYING = 13;
	/** 上传状态:上传出错. */
	public static final int STATE_ERROR = 14;
	/** 上传状态:取消. */
	public static final int STATE_CANCELLED = 20;
	/** 上传状态:准备中. */
	public static final int STATE_PREPARING = 21;
	/** 上传状态:完成. */
	public static final int STATE_COMPLETED = 22;

	/** 上传错误类型(默认). */
	public static final int CODE_DEFAULT = 100;
	/** 上传错误类型(停止). */
	public static final int CODE_ABORT = 101;
	/** 上传错误类型(链接超时). */
	public static final int CODE_TIMEOUT = 90;
	/** 上传错误类型(其他未知). */
	public static final int CODE_UNKNOWN = 99;

	/**
	 * 得到单例.
	 */
	public static UploadServiceManager getInstance() {
		if (instance == null) {
			instance = new UploadServiceManager();
		}
		return instance;
	}

	/**
	 * 启动上传.
	 */
	public void startUploadService() {
        // Without a network connection the upload service is not started at all.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        // Starting only when the service is stopped means a running service does not receive
        // another start command.
        if (!Application.isServiceRunning(Application.getContext(), UploadService.class.getName())) {
            Intent intent = new Intent(Application.getContext(), UploadService.class);
            // startService can throw, for example when the app may not start services from the
            // background, so the error becomes a log entry and a toast instead of a crash.
            try {
                Application.getContext().startService(intent);
            } catch (Exception e) {
				ToastUtil.showToast(Application.getContext(), "请先开启上传服务。。。",
						Toast.LENGTH_SHORT);
				LogUtil.log(e);
            }
        }
	}

	/**
	 * 停止上传.
	 */
	public void stopUploadService() {

        // Returns early when the service is not running, so calling this twice does nothing the
        // second time.
        if(!WaquApplication.isServiceRunning(WaquApplication.getInstance(),UploadService.class.getName())) return ;
        Intent intent = new Intent(Application.getContext(), UploadService.class);
        Application.getContext().stopService(intent);
    }

	public void stopUploadLiveService(){
        if(!WaquApplication.isServiceRunning(WaquApplication.getInstance(),UploadLiveService.class.getName())) return ;
        Intent intent = new Intent(Application.getContext(), UploadLiveService.class);
        Application.getContext().stopService(intent);
    }
	/**
	 * A running live service is stopped and a stopped one is started, so two calls in a row return
	 * to the starting state.
	 */
	public void toggleUploadLiveService(){
		LogUtil.log("---服务开启   上传----");
        if(Application.isServiceRunning(Application.getContext(),UploadLiveService.class.getName())){
            Intent intent = new Intent(Application.getContext(), UploadLiveService.class);
            Application.getContext().stopService(intent);
        }else{
            LogUtil.log("---上传服务开启---");
            Intent intent = new Intent(Application.getContext(), UploadLiveService.class);
            try {
                // Same guarded start as startUploadService, but with no network check first.
                Application.getContext().startService(intent);
            } catch (Exception e) {
				LogUtil.log(e);
				ToastUtil.showToast(WaquApplication.getInstance(), "请先开启上传服务。。。",
						Toast.LENGTH_SHORT);
			}
        }

     }

	/**
	 * 停止上传.
	 *
	 * @param code 停止码
	 */
	public void stopUploadServiceByCode(int code) {
        // Uses the same running check and stop intent as stopUploadService.
        if(!WaquApplication.isServiceRunning(WaquApplication.getInstance(),UploadService.class.getName())) return ;
        Intent intent = new Intent(Application.getContext(), UploadService.class);
        Application.getContext().stopService(intent);
	}
}
