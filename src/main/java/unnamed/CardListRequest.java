/*
 * Requests a page of cards from the list endpoint and hands the parsed CardContent to a
 * CardListener. Network errors, auth failures and a null result all end in onLoadFailed. The URL
 * is built from whichever of refer or cateId the chosen constructor set, plus start and size.
 */
package unnamed;

import com.belvilor.android.demo.content.CardContent;

/**
 * 卡片列表请求
 * 
 */
public class CardListRequest extends ApiTask {

	private String cateId;
	private String refer;
	private int size;
	private int start;

	private CardListener listener;

	public interface CardListener {
		void onCards(CardContent result);

		void onLoadFailed();
	}

	@Override
	protected void onSuccess(Object result) {
		deliverCards((CardContent) result);
	}

	public CardListRequest(int start, int size, String refer, CardListener listener) {
		super();
		this.refer = refer;
		this.size = size;
		this.start = start;
		this.listener = listener;
	}

	/** 分类卡片数据 */
	public CardListRequest(String cateId, int start, int size, CardListener listener) {
		super();
		this.cateId = cateId;
		this.size = size;
		this.start = start;
		this.listener = listener;
	}

	@Override
	protected String generalUrl() {
		RequestParams params = new RequestParams();
		// Empty or unset cateId and refer are left out of the query; for new CardListRequest(0,
		// 20, "home", l) the query carries refer=home, start=0 and size=20 but no cateId.
		if (StringUtil2.isNotEmpty(cateId)) {
			params.add("cateId", cateId);
		}
		if (StringUtil2.isNotEmpty(refer)) {
			params.add("refer", refer);
		}
		params.add("start", start);
		params.add("size", size);
		return UrlConfig.getInstance().buildUrl(params.getParams(), UrlConfig.getInstance().listMusicsUrl);
	}

	@Override
	protected void onAuthFailure(int errorCode) {
		if (listener != null) {
			listener.onLoadFailed();
		}
	}

	@Override
	protected void onError(int errorCode, ApiError error) {
		if (listener != null) {
			listener.onLoadFailed();
		}
	}

	/**
	 * With no listener set the result is dropped and nothing is reported.
	 */
	protected void deliverCards(CardContent mc) {
		if (listener != null) {
			if (mc != null) {
				listener.onCards(mc);
			} else {
				listener.onLoadFailed();
			}
		}
	}
}
