package unnamed;

import com.android.duipai.presenter.store.model.ArRes;
import com.belvilor.android.demo.shoot.ui.ArResItemView;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The files of other versions of the same AR resource ("<id>_<version>.zip").
 */
public final class OldArResFilter implements FilenameFilter {
    private final ArResItemView view;
    private final ArRes current;

    public OldArResFilter(ArResItemView view, ArRes current) {
        this.view = view;
        this.current = current;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith(current.id + "_") && !name.equals(current.id + "_" + current.version + ".zip");
    }
}
