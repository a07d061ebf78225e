/*
 * Shows a received picture message as a chat row with the sender's avatar and a thumbnail. The
 * constructors inflate the left-side picture layout and wire the inherited menu and listeners.
 * They also make a tap on the picture load the full image through the inherited loadImage.
 * setCardContent stores the message and position, then binds the send time, the thumbnail and the
 * avatar, but only when the message element is an image.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ChatMsgInfo;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.im.widget.roundimage.RoundedImageView;
import com.belvilor.android.demo.ui.widget.CircleImageView;

import java.util.List;

import unnamed.ChatMessageAdapter;
import unnamed.ImageLoader2;
import unnamed.LogUtil;

public class ImReceiveImageView extends AbsImageMsgView {

	public ImReceiveImageView(Context context, String refer, ChatMessageAdapter adapter) {
		super(context, refer, adapter);
		initView();
	}

	public ImReceiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ImReceiveImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * 初始化UI控件和UI相关资源.
	 */
	public void initView() {
		LayoutInflater.from(context).inflate(R.layout.include_im_item_pic_left, this);
		sendTimeView = (TextView) findViewById(R.id.tv_sendtime);
		avatarView = (CircleImageView) findViewById(R.id.iv_user_avatar);
		imageView = (RoundedImageView) findViewById(R.id.rimg_chat_pic);

		showPopupMenu();
		bindViewListeners();

		// The listener reads msgInfo when the tap happens, so it always acts on the message bound
		// most recently. The cast relies on that element being an image element.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadImage((TIMImageElem) msgInfo.getElem());
			}
		});
	}

	@Override
	public void setCardContent(ChatMsgInfo cardInfo, int position, ViewGroup parent) {
		if (cardInfo != null) {
			this.position = position;
			this.msgInfo = cardInfo;
			bindContent();
		}
	}

	private void bindContent() {
		if (msgInfo != null) {
			TIMElem elem = msgInfo.getElem();
			// Elements of any other type leave the row exactly as the previous bind left it.
			if (elem != null && elem.getType() == TIMElemType.Image) {
				setSendTime();
				showThumbnail(elem);
				ImExtUserInfo imUserInfo = msgInfo.getIMUserInfo();
				if(imUserInfo != null && imUserInfo.fromUser != null) {
					ImageLoader2.displayImage(imUserInfo.fromUser.picAddress, avatarView);
				} else {
					ImageLoader2.displayResource(R.drawable.ic_me_user, avatarView);
				}
			}
		}
	}

	/**
	 * Scans the element's image list in order and shows the first entry of thumbnail type. If no
	 * thumbnail exists, the image view keeps its previous picture.
	 */
	private void showThumbnail(TIMElem elem) {
		TIMImageElem elem1 = (TIMImageElem) elem;
		List<TIMImage> list = elem1.getImageList();
		for (TIMImage image : list) {
			// Every entry visited up to and including the thumbnail is logged with its type, size
			// and dimensions.
			LogUtil.log("image type: " + image.getType() + " image size: " + image.getSize() + " image height: " + image.getHeight() + " image width: " + image.getWidth());
			if (image.getType() == TIMImageType.Thumb) {
				ImageLoader2.displayImage(image.getUrl(), imageView);
				break;
			}
		}
	}
}
