/*
 * A general confirm dialog with an optional title, message, picture and two buttons. Title and
 * message setters only store values; the values reach the views when show or showWithHtml runs, so
 * set them before showing. Button and picture setters write to the views at once. A button is made
 * visible only when a click listener is passed. showContent and dismissIfActive act only while the
 * context is an Activity that is not finishing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;

public class CommonDialog extends Dialog {

	/**
	 * Kept so the hosting Activity's state can be checked before showing or dismissing.
	 */
	private Context context;
	private TextView titleView;
	private TextView messageView;
	private TextView sureButton;
	private TextView cancelButton;
	private ImageView pictureView;
	private String title;
	private String message;

	public CommonDialog(Context context) {
		super(context, R.style.dialog_style);
		initViews(context);
	}

	public CommonDialog(Context context, int themeResId) {
		super(context, R.style.dialog_style);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		setContentView(R.layout.layer_common_dialog);
		titleView = (TextView) findViewById(R.id.tv_title);
		messageView = (TextView) findViewById(R.id.tv_msg);
		sureButton = (TextView) findViewById(R.id.btn_sure);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		pictureView = (ImageView)findViewById(R.id.iv_video_pic);
		setCanceledOnTouchOutside(true);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	/**
	 * Takes a string resource id and always sets the text. The button is made visible and wired
	 * only when listener is non-null, so passing null changes the label alone.
	 */
	public void setSureButton(int sureName, View.OnClickListener listener) {
		sureButton.setText(sureName);
		if (listener != null) {
			sureButton.setVisibility(View.VISIBLE);
			sureButton.setOnClickListener(listener);
		}
	}

	/**
	 * Unlike the resource-id overload, an empty or null label leaves the current text in place.
	 */
	public void setSureButton(String sureName, View.OnClickListener listener) {
		if(StringUtil2.isNotEmpty(sureName)) {
			sureButton.setText(sureName);
		}
		if (listener != null) {
			sureButton.setVisibility(View.VISIBLE);
			sureButton.setOnClickListener(listener);
		}
	}

	public void setCancelButton(int cancelName, View.OnClickListener listener) {
		cancelButton.setText(cancelName);
		if (listener != null) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(listener);
		}
	}

	public void setCancelButton(String cancelName, View.OnClickListener listener) {
		if(StringUtil2.isNotEmpty(cancelName)) {
			cancelButton.setText(cancelName);
		}
		if (listener != null) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(listener);
		}
	}

	/**
	 * Delegates to setSureButton(String, ...); setNegativeButton likewise delegates to
	 * setCancelButton.
	 */
	public void setPositiveButton(String sureName, View.OnClickListener listener) {
		setSureButton(sureName, listener);
	}

	public void setNegativeButton(String cancelName, View.OnClickListener listener) {
		setCancelButton(cancelName, listener);
	}

	public void setPicture(Bitmap bitmap) {
		// findViewById returns null when the layout has no iv_video_pic, so the picture is set
		// only if the view exists.
		if(pictureView != null) {
			pictureView.setVisibility(View.VISIBLE);
			pictureView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Casts to LinearLayout.LayoutParams, so both text views must sit in a LinearLayout. The
	 * message also gets its own text gravity, so wrapped lines centre as well.
	 */
	public void centerTexts() {
		if(titleView != null) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)titleView.getLayoutParams();
			lParams.gravity = Gravity.CENTER_HORIZONTAL;
			titleView.setLayoutParams(lParams);
		}
		if(messageView != null) {
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams)messageView.getLayoutParams();
			lParams.gravity = Gravity.CENTER_HORIZONTAL;
			messageView.setGravity(Gravity.CENTER_HORIZONTAL);
			messageView.setLayoutParams(lParams);
		}
	}
	
	public void showContent() {
		if(context != null) {
			if(context instanceof Activity) {
				if(!((Activity)context).isFinishing()) {
					show();
				}
			}
		}
	}

	@Override
	public void show() {
		// An empty title or message is set to GONE, so it takes no space.
		if(StringUtil2.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		if(StringUtil2.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
		// With the cancel button GONE, the tv_line separator is hidden too; this check runs only
		// here, not in showWithHtml.
		if(cancelButton.getVisibility() == View.GONE) {
			findViewById(R.id.tv_line).setVisibility(View.GONE);
		}
		super.show();
	}

	public void dismissIfActive() {
		if(context != null) {
			if(context instanceof Activity) {
				if(!((Activity)context).isFinishing()) {
					dismiss();
				}
			}
		}
	}
	
	/**
	 * Works like show, but parses the message as HTML and reaches super.show only for a
	 * non-finishing Activity context.
	 */
	public void showWithHtml() {
		if(StringUtil2.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		if(StringUtil2.isEmpty(message)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(Html.fromHtml(message));
		}
		if(context != null) {
			if(context instanceof Activity) {
				if(!((Activity)context).isFinishing()) {
					super.show();
				}
			}
		}
	}
}
