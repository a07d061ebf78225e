package unnamed;

import android.graphics.Bitmap;

import com.belvilor.android.demo.WaquApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The one WeChat API object of the app (sign-in, share and the wxapi callbacks).
 */
public class WeixinShareHelper {
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private static IWXAPI wxApi;

	public static synchronized IWXAPI getWXApi() {
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(WaquApplication.getInstance(), APP_ID, true);
			wxApi.registerApp(APP_ID);
		}
		return wxApi;
	}

	public static void shareWebpage(String title, Bitmap thumb, String description, String url, boolean timeline) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		getWXApi().sendReq(req);
	}
}
