/*
 * Builds a two-item popup menu, save then cancel, in a PopupWindow and shows it in two stages. The
 * outer area fades in over 260 ms; 160 ms later a handler message slides the item container up
 * over 200 ms and makes each listed item visible. menuItems is both the set of items attached to
 * the container and the set the handler reveals. Tapping the outer area closes the popup, and no
 * click handler is attached to either item here.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SaveImageMenu {
	public Context context;
	private PopupWindow popupWindow;

	private ViewGroup menuContainer;
	private ViewGroup menuArea;
	// 保存图片
	public TextView saveView;
	// 取消按钮
	public TextView cancelView;

	protected List<View> menuItems;

	/**
	 * Uses the looper of the thread that builds the menu. x stays fixed while y moves from one
	 * parent height below to the view's own place.
	 */
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			View menuContainer = (View) msg.obj;
			menuContainer.setVisibility(View.VISIBLE);
			Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
			animation.setDuration(200);
			menuContainer.setAnimation(animation);
			animation.start();
			for (View v : menuItems) {
				v.setVisibility(View.VISIBLE);
			}
		}
	};

	public SaveImageMenu(Context context) {
		this.context = context;
		View menuView = LayoutInflater.from(context).inflate(R.layout.include_item_menu, null);
		popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background lets the focusable popup close on an outside touch or a back
		// press.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		menuContainer = (ViewGroup) menuView.findViewById(R.id.v_menu_container);
		menuArea = (ViewGroup) menuView.findViewById(R.id.v_menu_area);
		menuArea.setOnClickListener(new SaveMenuDismissListener());
		saveView = createMenuItem(R.string.save_pic);
		cancelView = createMenuItem(R.string.cancel_save);
		menuItems = new ArrayList<View>();
		rebuildMenuItems();
	}

	public void removeSaveItem() {
		// Only the list changes. The view stays attached to the container but remains GONE,
		// because the handler no longer makes it visible. Any later rebuildMenuItems call puts it
		// back.
		menuItems.remove(saveView);
	}

	/**
	 * 重建菜单列表
	 */
	protected void rebuildMenuItems() {
		// Clearing first keeps the list at exactly save then cancel, however often this runs.
		menuItems.clear();
		menuItems.add(saveView);
		menuItems.add(cancelView);
		menuContainer.removeAllViews();
		for (View v : menuItems) {
			v.setVisibility(View.GONE);
			menuContainer.addView(v);
		}
	}

	private void showMenuAnimation() {
		menuArea.setVisibility(View.GONE);
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(260);
		menuArea.setVisibility(View.VISIBLE);
		menuArea.setAnimation(aa);
		aa.start();

		Message msg = new Message();
		msg.obj = menuContainer;
		animationHandler.sendMessageDelayed(msg, 160);
	}

	/**
	 * 显示菜单
	 */
	public void show() {
		if (popupWindow != null && !popupWindow.isShowing()) {
			// The context must be a BaseActivity, or this cast throws.
			View parent = ((BaseActivity) context).findViewById(android.R.id.content);
			if (DeviceUtils2.shouldShowAtBottom()) {
				popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			} else {
				popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
			}
			popupWindow.setFocusable(true);
			// update() applies the focusable change to the popup that is already on screen.
			popupWindow.update();

			showMenuAnimation();
		}
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * 隐藏菜单
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			// show() sets focusable back to true the next time the menu opens.
			popupWindow.setFocusable(false);
		}
	}

	/**
	 * 绘制菜单项目
	 */
	protected TextView createMenuItem(int resId) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, DensityUtils.dipToPx(context, 0.7f), 0, 0);
		TextView v = new TextView(context);
		v.setLayoutParams(lp);
		v.setBackgroundColor(context.getResources().getColor(R.color.white));
		v.setPadding(0, DensityUtils.dipToPx(context, 10), 0, DensityUtils.dipToPx(context, 10));
		v.setTextColor(context.getResources().getColor(R.color.text_color_back));
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_16));
		v.setGravity(Gravity.CENTER);
		v.setText(resId);
		v.setVisibility(View.GONE);
		return v;
	}

	/**
	 * 菜单消失监听事件
	 */
	class SaveMenuDismissListener implements View.OnClickListener {
		private SaveMenuDismissListener() {}

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}


}
