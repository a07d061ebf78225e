/*
 * Builds the chat input bar and turns user input into IM messages that it hands to a
 * SendMsgListener. Text comes from the input box, images come back through onActivityResult, and
 * voice messages come from the embedded recording view; the host activity must forward its results
 * for images to work. Each outgoing message also gets a custom element built from toUserInfo, so
 * setToUserInfo should be called before anything is sent. The emoji panel is a ViewPager of grids
 * framed by blank first and last pages that snap back, and currentPage records which grid a tap
 * belongs to. The context is cast to Activity or BaseActivity for keyboard, camera and call
 * actions.
 */
package com.belvilor.android.demo.im.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.LocalMedia;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.model.ImExtUserInfo;
import com.belvilor.android.demo.shoot.CallActivity;
import com.belvilor.android.demo.shoot.FaceCameraActivity;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.activities.ChoosePhotoActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.BitmapSaver;
import unnamed.EmojiManager;
import unnamed.FaceGridAdapter;
import unnamed.LogUtil;
import unnamed.SensitiveWordFilter;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;

/**
 * 聊天底部容器view-->输入框以及一些点击事件
 */
public class ImBottomContainerView extends LinearLayout implements View.OnClickListener , ImVoiceSendingView.VoiceMsgListener{

	//表情
	private LinearLayout emojiLayout;
	//语音面板
	private LinearLayout mediaLayout;
	//视屏邀请
	private ImageButton videoInviteButton;
	//双人游戏
	private ImageButton gameInviteButton;
	//表情
	private ImageButton emojiButton;
	//相册
	private ImageButton choosePhotoButton;
	//相机
	private ImageButton cameraButton;
	//语音
	private ImageButton voiceButton;
	//发送文字按钮
	private TextView sendTextView;
	//输入框
	private EditText msgInput;
	//表情ViewPager
	private ViewPager emojiPager;
	//录音发送view
	private ImVoiceSendingView voiceSendingView;
	/**
	 * Holds one adapter per emoji group in pager order, one position behind the pager because of
	 * the leading blank page; grid taps look up the adapter at currentPage.
	 */
	private List<FaceGridAdapter> emojiAdapters;
	//表情数据
	private List<List<String>> emojiData;
	//当前代表第x页
	private int currentPage;
	//输入法管理
	private InputMethodManager inputMethodManager;
	/**
	 * Cast to Activity and BaseActivity in several methods, so any other kind of context would
	 * throw ClassCastException when those paths run.
	 */
	private Context context;

	//相机返回码
	public static final int requestCamera = 101;
	//相册返回码
	private static final int requestAlbum = 100;
	//相机照片路径
	private String photoPath;
	//文件返回码
	private static final int requestFile = 102;

	//消息发送监听
	private SendMsgListener msgListener;
	//给那个用户发
	private DuiPaiUserInfo toUserInfo;

	/**消息发送监听*/
	public interface SendMsgListener {
		/**
		 * Each callback gets a message that already carries the user-info element built from
		 * toUserInfo.
		 */
		void onSendText(TIMMessage msg);
		void onSendImage(TIMMessage msg);
		void onSendVoice(TIMMessage voiceMsg);
	}

	/**
	 * Read by every message builder and by both invite buttons; whatever value is set, including
	 * null, is passed on as is.
	 */
	public void setToUserInfo(DuiPaiUserInfo toUserInfo) {
		this.toUserInfo = toUserInfo;
	}

	/**添加消息发送监听*/
	public void setOnSendMsgListener(SendMsgListener listener){
		this.msgListener = listener;
	}

	public ImBottomContainerView(Context context) {
		super(context);
		init(context);
	}

	public ImBottomContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Like the other two constructors, this one ends in init, so every child view is looked up
	 * once construction returns.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ImBottomContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Views are looked up first because bindClickListeners and initEmojiPager dereference them.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.include_im_bottom_container_view, this);
		emojiLayout = (LinearLayout) this.findViewById(R.id.ll_emojis);
		mediaLayout = (LinearLayout) this.findViewById(R.id.ll_media);
		videoInviteButton = (ImageButton) this.findViewById(R.id.btn_invite_video);
		gameInviteButton = (ImageButton) this.findViewById(R.id.btn_invite_game);
		emojiButton = (ImageButton) this.findViewById(R.id.btn_emoji);
		choosePhotoButton = (ImageButton) this.findViewById(R.id.btn_choose_photo);
		cameraButton = (ImageButton) this.findViewById(R.id.btn_camera_photo);
		voiceButton = (ImageButton) this.findViewById(R.id.btn_voice);
		sendTextView = (TextView) this.findViewById(R.id.tv_send_msg);
		msgInput = (EditText) this.findViewById(R.id.et_msg_input);
		emojiPager = (ViewPager) this.findViewById(R.id.v_emoj_view_pager);
		voiceSendingView = (ImVoiceSendingView) this.findViewById(R.id.v_send_voice);
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		bindClickListeners();
		initEmojiPager();
	}

	/**显示输入框*/
	public void showTextInput() {
		this.msgInput.setVisibility(View.VISIBLE);
		this.emojiLayout.setVisibility(View.GONE);
		this.mediaLayout.setVisibility(View.GONE);
		resetInputIcons();
	}

	/** 初始点击监听事件 */
	private void bindClickListeners() {
		// The container itself also reports clicks here, but onClick matches no branch for it, so
		// such taps do nothing.
		setOnClickListener(this);
		videoInviteButton.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		gameInviteButton.setOnClickListener(this);
		choosePhotoButton.setOnClickListener(this);
		msgInput.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		voiceSendingView.setVoiceMsgListener(this);
	}

	/**
	 * Handles only RESULT_OK. The camera code reuses the photoPath set by openCamera, the album
	 * code resolves the returned Uri to a path, the file code reads a "filePath" extra, and code
	 * 160 reads a serializable "images" list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == requestCamera) {
				// A camera result sends nothing unless openCamera stored a path and the file at
				// that path now exists.
				if(!StringUtil2.isEmpty(photoPath) && new File(photoPath).exists()){
					sendImage(photoPath);
				}
			} else if (requestCode == requestAlbum) {
				if (intent != null && intent.getData() != null) {
					Uri selectedImage = intent.getData();
					if (selectedImage == null) {
						Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
						selectedImage = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
					}
					String path = BitmapSaver.getPathFromUri(this.context, selectedImage);
					if (path != null) {
						sendImage(path);
					}
				}
			} else if (requestCode == requestFile) {
				if (intent != null) {
					if (msgListener != null) {
						String filePath = intent.getStringExtra("filePath");
						if (filePath != null) {
							sendImage(filePath);
						}
					}
				}
			}else if (requestCode == 160 && intent != null){
				//相册多选图片返回
				@SuppressWarnings("unchecked")
				List<LocalMedia> images = (ArrayList<LocalMedia>) intent.getSerializableExtra("images");

				if (!ToastUtil.isEmpty(images)){
					// Each entry with a non-empty path becomes its own image message, sent in list
					// order.
					for (int i = 0; i < images.size(); i++){
						LocalMedia image = images.get(i);
						if (StringUtil2.isNotEmpty(image.path)){
							sendImage(image.path);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Both invite buttons start the same call with a "chat" tag and differ only in the type
		// recorded in the stats event.
		if (videoInviteButton == v) {
			hideKeyboard();
			CallActivity.startCall((BaseActivity)context, toUserInfo, null, false, "chat");
			StatsReporter.getInstance().onEvent("btncli", new String[]{"type:video_call", "refer:chat"});

		} else if (sendTextView == v) {
			// Both panels close and the icons reset even when sendText rejects the text.
			emojiLayout.setVisibility(View.GONE);
			mediaLayout.setVisibility(View.GONE);
			sendText();
			resetInputIcons();

		} else if(gameInviteButton == v){
			hideKeyboard();
			CallActivity.startCall((BaseActivity)context, toUserInfo, null, false, "chat");
			StatsReporter.getInstance().onEvent("btncli", new String[]{"type:play_double", "refer:chat"});

		} else if(choosePhotoButton == v){
			openPhotoChooser();

		} else if(cameraButton == v){
			openCamera();

		} else if (msgInput == v) {
			emojiLayout.setVisibility(View.GONE);
			mediaLayout.setVisibility(View.GONE);
			resetInputIcons();

		} else if(emojiButton == v){
			hideKeyboard();
			emojiButton.setImageResource(R.drawable.ic_emoji_sel);
			if(emojiLayout.getVisibility() != View.VISIBLE){
				// The panel is made visible in a Runnable posted to the layout, so it appears on a
				// later pass of the message queue, after the keyboard hide request.
				emojiLayout.post(new Runnable() {
					@Override
					public void run() {
						emojiLayout.setVisibility(View.VISIBLE);
					}
				});
			}
			mediaLayout.setVisibility(View.GONE);
			voiceButton.setImageResource(R.drawable.ic_send_voice);

		}else if (voiceButton == v) {
			// Mirrors the emoji branch: shows the media panel, hides the emoji panel and restores
			// the emoji icon.
			voiceButton.setImageResource(R.drawable.ic_voice_sel);
			hideKeyboard();
			if(mediaLayout.getVisibility() != View.VISIBLE){
				mediaLayout.post(new Runnable() {
					@Override
					public void run() {
						mediaLayout.setVisibility(View.VISIBLE);
					}
				});
			}
			emojiLayout.setVisibility(View.GONE);
			emojiButton.setImageResource(R.drawable.ic_emoji);
		}
	}

	/**重置下面icon*/
	private void resetInputIcons() {
		emojiButton.setImageResource(R.drawable.ic_emoji);
		voiceButton.setImageResource(R.drawable.ic_send_voice);
	}

	/**相册选择*/
	private void openPhotoChooser(){
		ChoosePhotoActivity.start6((BaseActivity)context, "chat");
	}

	/**发送文字消息*/
	private void sendText() {
		// Checks run in this order: forbidden words, then empty text, then UTF-8 length. The limit
		// counts bytes, so 400 Chinese characters at 3 bytes each give 1200 bytes and are
		// rejected.
		String content = msgInput.getText().toString();
		if (SensitiveWordFilter.getInstance().containsForbiddenWord(content)) {
			ToastUtil.show("你输入的内容包含敏感词!");
			return;
		}
		if (StringUtil2.isEmpty(content)) return;
		try {
			byte[] utf8Bytes = content.getBytes("utf8");
			if (utf8Bytes.length > 1024){
				ToastUtil.show("消息太长，最多1024个字符");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The user-info element is added before the text element.
		TIMMessage timMessage = new TIMMessage();
		//添加用户信息
		timMessage.addElement(ImExtUserInfo.getNormalCustomElem(this.toUserInfo));
		//添加文字
		TIMTextElem textContentElem = new TIMTextElem();
		textContentElem.setText(content);
		timMessage.addElement(textContentElem);
		// The input is cleared only after a listener accepts the message, so with no listener the
		// text stays in the box.
		if (msgListener != null) {
			msgListener.onSendText(timMessage);
			msgInput.setText("");
		}
	}

	/**
	 * Builds nothing without a listener, and calls onSendImage only when adding the image element
	 * returns 0.
	 */
	private void sendImage(String path) {
		if(msgListener != null){
			TIMMessage timMessage = new TIMMessage();
			//添加用户信息
			timMessage.addElement(ImExtUserInfo.getNormalCustomElem(this.toUserInfo));
			//添加图片
			TIMImageElem timImageElem = new TIMImageElem();
			timImageElem.setLevel(1);
			timImageElem.setPath(path);
			int code = timMessage.addElement(timImageElem);
			if (code == 0) {
				msgListener.onSendImage(timMessage);
			}
		}
	}

	/**隐藏软件盘*/
	public void hideKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN
		// and some view has focus, using that view's window token.
		if (((Activity) context).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			View v = ((Activity) context).getCurrentFocus();
			if (v == null) {
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**打开相机*/
	private void openCamera() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			// The path has the form IMAGE_CACHE_DIR + "_yyyyMMdd_HHmmss.jpg". It is kept in
			// photoPath so the camera result can find the file.
			this.photoPath = AppConstants.IMAGE_CACHE_DIR + getFileName() + ".jpg";
			FaceCameraActivity.startFaceCamera((Activity) context, photoPath);
		} else {
			ToastUtil.show("sd卡不存在");
		}
	}

	/**
	 * Formats the current time to the second, so two calls within the same second return the same
	 * name.
	 */
	private String getFileName() {
		long dateTaken = System.currentTimeMillis();
		Date date = new Date(dateTaken);
		SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");
		String filename = dateFormat.format(date);
		return filename;
	}

	/**
	 * Loads the emoji groups only if none are held yet. With 3 groups the pager gets 5 pages:
	 * blank, three grids, blank. It starts at item 1, the first grid.
	 */
	private void initEmojiPager() {
		LogUtil.log("-------------emoj data--------------");
		//获取表情数据
		if (ToastUtil.isEmpty(EmojiManager.getInstance().emojiGroups)) {
			EmojiManager.getInstance().loadEmojis();
		}
		emojiData = EmojiManager.getInstance().emojiGroups;
		final List<View> views = new ArrayList<View>();
		View startView = new View(context);
		startView.setBackgroundColor(getResources().getColor(R.color.transparent));
		views.add(startView);
		emojiAdapters = new ArrayList<FaceGridAdapter>();
		for (int i = 0; i < emojiData.size(); i++) {
			GridView gridView = new GridView(context);
			FaceGridAdapter adapter = new FaceGridAdapter(context, emojiData.get(i));
			gridView.setAdapter(adapter);
			emojiAdapters.add(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Uses currentPage rather than the grid's own adapter, so the key comes from
					// the group of the page last selected.
					String key = (String) emojiAdapters.get(currentPage).getItem(position);
					//如果点击了删除图标
					if (key.equals("EMOJI_DELETE_NAME")) {
						if (!TextUtils.isEmpty(msgInput.getText())) {
							int selection = msgInput.getSelectionStart();
							String text = msgInput.getText().toString();
							if (selection > 0) {
								String text2 = text.substring(selection - 1, selection);
								if ("]".equals(text2)) {
									int start = text.lastIndexOf("[", selection - 1);
									int end = selection;
									if (start >= 0) {
										msgInput.getText().delete(start, end);
										return;
									}
								}
								msgInput.getText().delete(selection - 1, selection);
							}
						}
					} else {
						// Other keys append their span at the end of the text, not at the cursor;
						// a null span is ignored.
						SpannableString string =EmojiManager.getInstance().getEmojiSpan( context, key);
						if(string != null){
							msgInput.append(string);
						}
					}
				}
			});
			gridView.setBackgroundColor(0);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(0);
			// Fixed layout: 7 columns, 1px spacing and a transparent selector.
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			views.add(gridView);
		}
		View endView = new View(context);
		endView.setBackgroundColor(0);
		views.add(endView);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(views);
		emojiPager.setAdapter(pagerAdapter);
		emojiPager.setCurrentItem(1);
		emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {           //滑动状态改变时回调

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {//滚动函数回调

			}

			@Override
			public void onPageSelected(int currentPosition) {
				// Position 0 sets currentPage to -1 and then jumps to page 1, which sets it to 0.
				// With 5 pages, position 4 jumps back to 3, which gives currentPage 2, the last
				// grid.
				currentPage = currentPosition - 1;
				//首尾为空白页，滑到时弹回相邻的表情页
				if (currentPosition == views.size() - 1 || currentPosition == 0) {
					if (currentPosition == 0) {
						emojiPager.setCurrentItem(currentPosition + 1);
					} else {
						emojiPager.setCurrentItem(currentPosition - 1);
					}
				}
			}
		});
	}

	/**
	 * Serves a fixed list of prebuilt views. instantiateItem adds the stored view and destroyItem
	 * removes it, so pages are reused and never recreated.
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, so the check is identity.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}
	}

	@Override
	public void onVoiceMessage(TIMMessage voiceMsg) {
		// Called by the recording view. It forwards only when a listener is set. A non-null
		// message gets the user-info element after its voice content, unlike text and image
		// messages where that element comes first. A null message is forwarded unchanged.
		if (msgListener != null){
			if (voiceMsg != null){
				//添加用户信息
				voiceMsg.addElement(ImExtUserInfo.getNormalCustomElem(this.toUserInfo));
			}
			msgListener.onSendVoice(voiceMsg);
		}
	}
}
