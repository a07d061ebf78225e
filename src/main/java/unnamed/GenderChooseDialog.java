/*
 * Offers two image sources in a full-width dialog: the tv_man view is relabelled with the photo
 * string and tv_woman with the album string. The album option starts the system image picker
 * through the hosting BaseActivity, and the photo option is handed to the listener. Cancel and the
 * background only close the dialog; every click closes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;

public class GenderChooseDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * photoOption sits on the tv_man view and albumOption on tv_woman.
	 */
	private TextView photoOption;
	private TextView albumOption;
	private Context context;
	private OnPhotoChooseListener listener;
	private String title;
	
	public GenderChooseDialog(Context context, String title) {
        super(context, R.style.screen_dialog_style);
        this.title = title;
        this.context = context;
        initViews();
    }
	
	/**
	 * Applies the given theme, whereas the other constructor fixes screen_dialog_style and stores
	 * the title.
	 */
	public GenderChooseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.layer_choose_gener_dialog);
        setupWindow();
        photoOption = (TextView) findViewById(R.id.tv_man);
        photoOption.setText(R.string.live_choose_from_photo);
        albumOption = (TextView) findViewById(R.id.tv_woman);
        albumOption.setText(R.string.live_choose_from_album);
        TextView cancelOption = (TextView)findViewById(R.id.tv_cancel);
        RelativeLayout rLayout = (RelativeLayout)findViewById(R.id.layer_choose_gener);
        
        photoOption.setOnClickListener(this);
        albumOption.setOnClickListener(this);
        cancelOption.setOnClickListener(this);
        rLayout.setOnClickListener(this);
	}
	
	private void setupWindow() {
		Window window = getWindow();
		// Without a window there is nothing to size, so the layout stays as inflated and outside
		// touches are not set to cancel.
		if (window == null) {
			return;
		}
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
	
	/**
	 * Shows only for an Activity context that is not finishing; any other context is ignored.
	 */
	public void showIfActive() {
        if(context instanceof Activity) {
            if(!((Activity)context).isFinishing()) {
                show();
            }
        }
    }

    public void dismissIfActive() {
        if(context instanceof Activity) {
            if(!((Activity)context).isFinishing()) {
                dismiss();
            }
        }
    }
	
	public void setListener(OnPhotoChooseListener listener) {
        this.listener = listener;
    }

	@Override
	public void onClick(View v) {
		if(v == albumOption) {
			// The result comes back to the BaseActivity's onActivityResult with request code 104,
			// so context must be a BaseActivity.
			Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((BaseActivity)context).startActivityForResult(i, 104);
		} else if(v == photoOption) {
			if(listener != null) {
				listener.onPickFromPhoto();
			}
		}
		// Runs for every click, including cancel and the background layout, after any chosen
		// option has been acted on.
		dismiss();
	}
	
	public static interface OnPhotoChooseListener {
        void onPickFromPhoto();
    }
}
