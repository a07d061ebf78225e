package unnamed;

import com.android.duipai.presenter.store.dao.FaceRecordDao;
import com.android.duipai.presenter.store.model.FaceRecord;
import com.belvilor.android.demo.ui.activities.DraftBoxActivity;
import com.belvilor.android.framework.session.Session;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import java.io.File;
import java.util.List;

/** Deletes every draft of the signed-in user, with the video files the drafts kept. */
public class ClearDraftsTask implements Runnable {

    public ClearDraftsTask(DraftBoxActivity activity) {
    }

    @Override
    public void run() {
        DuiPaiUserInfo user = Session.getInstance().getCurDpUserInfo();
        if (user == null || StringUtil2.isEmpty(user.uid)) {
            return;
        }
        FaceRecordDao dao = (FaceRecordDao) DaoManager.getInstance().getDao(FaceRecord.class);
        List<FaceRecord> drafts = dao.loadAllByUser(user.uid);
        if (drafts == null) {
            return;
        }
        for (FaceRecord draft : drafts) {
            for (String path : new String[]{draft.localPath, draft.selfVideoPath, draft.draftPath}) {
                if (StringUtil2.isNotEmpty(path)) {
                    new File(path).delete();
                }
            }
            dao.delete(draft);
        }
    }
}
