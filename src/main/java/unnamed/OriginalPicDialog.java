/*
 * Shows one picture, from a Bitmap or a URL, in a full-width dialog that closes when the picture
 * or the area outside it is tapped. Both constructors build the layout at once, so picView exists
 * before showBitmap or showUrl is called.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvilor.android.demo.R;

/**
 * 查看原图
 */
public class OriginalPicDialog extends Dialog implements View.OnClickListener {
	private String title = "";
	private String caption = "";
	private ImageView picView;
	private Context context;

	public OriginalPicDialog(Context context) {
		super(context, R.style.dialog_style);
		this.context = context;
		initViews();
	}

	public OriginalPicDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		setContentView(R.layout.include_im_org_pic_view);
		Window dialogWindow = getWindow();
		// Removing the decor padding and forcing MATCH_PARENT width lets the picture span the
		// screen edge to edge, while the height follows the content.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		dialogWindow.setAttributes(lp);
		setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		picView = (ImageView) findViewById(R.id.iv_org_pic);
		picView.setOnClickListener(this);
	}

	public void showBitmap(Bitmap bmp, String title) {
		caption = title;
		// A null bitmap closes the dialog instead of showing an empty frame; showUrl does the same
		// for an empty URL.
		if (bmp != null) {
			picView.setImageBitmap(bmp);
			show();
		} else {
			dismiss();
		}
	}

	public void showUrl(String url, String title) {
		caption = title;
		if (StringUtil2.isNotEmpty(url)) {
			ImageLoader2.display(url, picView);
			show();
		} else {
			dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
