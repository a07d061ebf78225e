package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.model.ArRes;
import com.belvilor.android.demo.shoot.ui.ArResItemView;

import java.io.File;

/**
 * The grid of AR resources: one ArResItemView per resource, the selected one marked. Read-only
 * grids (the effects sent to the other side of a call) offer no download button.
 */
public class ArResAdapter extends ListBaseAdapter<ArRes> {

	private boolean readOnly;
	private int selectedPosition = -1;

	public ArResAdapter(Context context) {
		super(context);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArResItemView view = convertView instanceof ArResItemView ? (ArResItemView) convertView : new ArResItemView(mContext);
		view.setData(mList.get(position), position == selectedPosition);
		if (readOnly) {
			ArResItemView.getDownloadLayout(view).setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/** the resource's zip (id_version.zip) is in the AR cache */
	public static boolean isDownloaded(String id, String version) {
		return new File(CacheCleaner.getArCacheDir() + id + "_" + version + ".zip").exists();
	}

	/** deletes every cached file of the resource {@code id} (any version) from {@code dir} */
	public static void deleteCachedFiles(String id, String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.getName().startsWith(id + "_")) {
				f.delete();
			}
		}
	}
}
