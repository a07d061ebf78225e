package unnamed;

import com.belvilor.android.demo.ui.extendviews.FaceVideoAuthorView;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the videos kept for duets ("duet_" + wid + ".mp4"). */
public class DuetFileFilter implements FilenameFilter {

    public DuetFileFilter(FaceVideoAuthorView view) {
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("duet_") && name.endsWith(".mp4");
    }
}
