package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A small menu that a long press on its anchor opens above the anchor; a tap on an item reports
 * its index and closes the menu.
 */
public class PopupListWindow {

	public interface OnItemClickListener {
		void onItemClick(View v, int position, int which);
	}

	private View indicatorView;
	private int indicatorWidth;
	private int indicatorHeight;
	private PopupWindow popupWindow;

	public void showPopupListWindow(final Context context, final View anchor, final List<String> items,
									final OnItemClickListener listener) {
		if (anchor == null || items == null) {
			return;
		}
		anchor.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				show(context, anchor, items, listener);
				return true;
			}
		});
	}

	private void show(Context context, View anchor, List<String> items, final OnItemClickListener listener) {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.HORIZONTAL);
		list.setBackgroundColor(Color.DKGRAY);
		root.addView(list);
		if (indicatorView != null) {
			if (indicatorView.getParent() != null) {
				((ViewGroup) indicatorView.getParent()).removeView(indicatorView);
			}
			root.addView(indicatorView, new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight));
		}
		popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		for (int i = 0; i < items.size(); i++) {
			final int which = i;
			TextView item = new TextView(context);
			item.setText(items.get(i));
			item.setTextColor(Color.WHITE);
			item.setPadding(24, 12, 24, 12);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (listener != null) {
						listener.onItemClick(v, which, which);
					}
				}
			});
			list.addView(item);
		}
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWindow.showAsDropDown(anchor, (anchor.getWidth() - root.getMeasuredWidth()) / 2,
				-anchor.getHeight() - root.getMeasuredHeight());
	}

	public void setIndicatorView(View view) {
		this.indicatorView = view;
	}

	public void setIndicatorSize(int width, int height) {
		this.indicatorWidth = width;
		this.indicatorHeight = height;
	}
}
