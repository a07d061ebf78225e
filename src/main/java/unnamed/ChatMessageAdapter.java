package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.TIMElem;
import com.tencent.TIMTextElem;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.view.AbsChatMsgView;
import com.belvilor.android.demo.im.view.ImCustomSysView;
import com.belvilor.android.demo.im.view.ImGroupTipView;
import com.belvilor.android.demo.im.view.ImReceiveBigVideoView;
import com.belvilor.android.demo.im.view.ImReceiveCallTimeView;
import com.belvilor.android.demo.im.view.ImReceiveFaceVideoInviteView;
import com.belvilor.android.demo.im.view.ImReceiveFaceVideoView;
import com.belvilor.android.demo.im.view.ImReceiveGifView;
import com.belvilor.android.demo.im.view.ImReceiveImageView;
import com.belvilor.android.demo.im.view.ImReceiveImpressView;
import com.belvilor.android.demo.im.view.ImReceiveRecallView;
import com.belvilor.android.demo.im.view.ImReceiveShareView;
import com.belvilor.android.demo.im.view.ImReceiveTextView;
import com.belvilor.android.demo.im.view.ImReceiveVoiceView;
import com.belvilor.android.demo.im.view.ImSendBigVideoView;
import com.belvilor.android.demo.im.view.ImSendCallTimeView;
import com.belvilor.android.demo.im.view.ImSendFaceVideoInviteView;
import com.belvilor.android.demo.im.view.ImSendFaceVideoView;
import com.belvilor.android.demo.im.view.ImSendGifView;
import com.belvilor.android.demo.im.view.ImSendImageView;
import com.belvilor.android.demo.im.view.ImSendImpressView;
import com.belvilor.android.demo.im.view.ImSendRecallView;
import com.belvilor.android.demo.im.view.ImSendShareView;
import com.belvilor.android.demo.im.view.ImSendTextView;
import com.belvilor.android.demo.im.view.ImSendVoiceView;
import com.belvilor.android.demo.ui.card.AbstractCard;

/**
 * Rows of a chat: picks the message view from the element type, the custom type and the side.
 */
public class ChatMessageAdapter extends BaseCardAdapter<ChatMsgInfo> {

	public interface MsgActionListener {
		void onDeleteMessage(ChatMsgInfo msgInfo);
	}

	private static final int SEND_TEXT = 0, RECV_TEXT = 1, SEND_IMAGE = 2, RECV_IMAGE = 3, SEND_VOICE = 4,
			RECV_VOICE = 5, SEND_GIF = 6, RECV_GIF = 7, SEND_SHARE = 8, RECV_SHARE = 9, SEND_BIG_VIDEO = 10,
			RECV_BIG_VIDEO = 11, SEND_FACE_VIDEO = 12, RECV_FACE_VIDEO = 13, SEND_INVITE = 14, RECV_INVITE = 15,
			SEND_IMPRESS = 16, RECV_IMPRESS = 17, SEND_RECALL = 18, RECV_RECALL = 19, SEND_CALL_TIME = 20,
			RECV_CALL_TIME = 21, TIPS = 22, CUSTOM_SYS = 23, TYPE_COUNT = 24;

	public ItemLongClickListener itemLongListener;
	public MsgActionListener msgActionListener;
	public WordLoadListener wordLoadListener;

	public ChatMessageAdapter(Context context, String tag) {
		super(context, tag);
	}

	public void setOnWordLoadListener(WordLoadListener listener) {
		this.wordLoadListener = listener;
	}

	public void setOnItemLongClickListener(ItemLongClickListener listener) {
		this.itemLongListener = listener;
	}

	@Override
	public int getCardTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getCardViewType(int position) {
		ChatMsgInfo msg = mList.get(position);
		boolean self = msg.getIsSelf();
		TIMElem elem = msg.getElem();
		if (elem != null) {
			switch (elem.getType()) {
				case Text:
					return self ? SEND_TEXT : RECV_TEXT;
				case Image:
					return self ? SEND_IMAGE : RECV_IMAGE;
				case Sound:
					return self ? SEND_VOICE : RECV_VOICE;
				default:
					return TIPS;
			}
		}
		ImExtUserInfo info = msg.getIMUserInfo();
		String type = info == null || info.type == null ? "" : info.type;
		switch (type) {
			case "message_send_gif":
				return self ? SEND_GIF : RECV_GIF;
			case "message_chat_web":
				return self ? SEND_SHARE : RECV_SHARE;
			case "message_chat_big_video":
			case "message_game_video":
			case "message_custom_img":
				return self ? SEND_BIG_VIDEO : RECV_BIG_VIDEO;
			case "message_chat_video":
				return self ? SEND_FACE_VIDEO : RECV_FACE_VIDEO;
			case "message_chat_invite":
				return self ? SEND_INVITE : RECV_INVITE;
			case "message_chat_new_tag":
			case "message_chat_praise_tag":
				return self ? SEND_IMPRESS : RECV_IMPRESS;
			case "message_recall":
				return self ? SEND_RECALL : RECV_RECALL;
			case "message_call_time":
			case "message_invite_game":
				return self ? SEND_CALL_TIME : RECV_CALL_TIME;
			default:
				return CUSTOM_SYS;
		}
	}

	@Override
	public AbstractCard<ChatMsgInfo> createCard(ViewGroup parent, int position, int viewType) {
		AbstractCard<ChatMsgInfo> card;
		switch (viewType) {
			case SEND_TEXT: card = new ImSendTextView(mContext, tag, this); break;
			case RECV_TEXT: card = new ImReceiveTextView(mContext, tag, this); break;
			case SEND_IMAGE: card = new ImSendImageView(mContext, tag, this); break;
			case RECV_IMAGE: card = new ImReceiveImageView(mContext, tag, this); break;
			case SEND_VOICE: card = new ImSendVoiceView(mContext, tag, this); break;
			case RECV_VOICE: card = new ImReceiveVoiceView(mContext, tag, this); break;
			case SEND_GIF: card = new ImSendGifView(mContext, tag, this); break;
			case RECV_GIF: card = new ImReceiveGifView(mContext, tag, this); break;
			case SEND_SHARE: card = new ImSendShareView(mContext, tag, this); break;
			case RECV_SHARE: card = new ImReceiveShareView(mContext, tag, this); break;
			case SEND_BIG_VIDEO: card = new ImSendBigVideoView(mContext, tag, this); break;
			case RECV_BIG_VIDEO: card = new ImReceiveBigVideoView(mContext, tag, this); break;
			case SEND_FACE_VIDEO: card = new ImSendFaceVideoView(mContext, tag, this); break;
			case RECV_FACE_VIDEO: card = new ImReceiveFaceVideoView(mContext, tag, this); break;
			case SEND_INVITE: card = new ImSendFaceVideoInviteView(mContext, tag, this); break;
			case RECV_INVITE: card = new ImReceiveFaceVideoInviteView(mContext, tag, this); break;
			case SEND_IMPRESS: card = new ImSendImpressView(mContext, tag, ChatType.C2C); break;
			case RECV_IMPRESS: card = new ImReceiveImpressView(mContext, tag, ChatType.C2C); break;
			case SEND_RECALL: card = new ImSendRecallView(mContext, tag, this); break;
			case RECV_RECALL: card = new ImReceiveRecallView(mContext, tag, this); break;
			case SEND_CALL_TIME: card = new ImSendCallTimeView(mContext, tag, this); break;
			case RECV_CALL_TIME: card = new ImReceiveCallTimeView(mContext, tag, this); break;
			case TIPS: card = new ImGroupTipView(mContext, tag); break;
			default: card = new ImCustomSysView(mContext, tag, this); break;
		}
		card.adapter = this;
		if (card instanceof AbsChatMsgView) {
			((AbsChatMsgView) card).adapter = this;
		}
		return card;
	}

	/** a received text with a forbidden word is reported to the word listener, which drops it */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final ChatMsgInfo msg = mList.get(position);
		if (wordLoadListener != null && !msg.getIsSelf() && msg.getElem() instanceof TIMTextElem
				&& SensitiveWordFilter.getInstance().containsForbiddenWord(((TIMTextElem) msg.getElem()).getText())) {
			parent.post(new Runnable() {
				@Override
				public void run() {
					int index = mList.indexOf(msg);
					if (index >= 0) {
						wordLoadListener.onWordsLoaded(index);
					}
				}
			});
		}
		return view;
	}
}
