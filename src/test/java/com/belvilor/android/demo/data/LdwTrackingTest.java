package com.belvilor.android.demo.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;

import com.android.duipai.presenter.store.dao.LdwEventDao;
import com.android.duipai.presenter.store.model.FaceVideo;
import com.android.duipai.presenter.store.model.LdwEvent;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.content.CardContent;
import com.belvilor.android.demo.ui.activities.BaseActivity;
import com.belvilor.android.demo.ui.card.AbstractCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.DaoManager;
import unnamed.UrlConfig;

@RunWith(RobolectricTestRunner.class)
public class LdwTrackingTest {

    public static class GridHostActivity extends BaseActivity {
    }

    /** A video card as the grids show them: binding it tracks the video (CardSingleVideoView does the same). */
    static class VideoCard extends AbstractCard<CardContent.Card> {
        VideoCard(Context context, String refer) {
            super(context, refer);
        }

        @Override
        public void setCardContent(CardContent.Card item, int position, ViewGroup root) {
            trackVideo(item.video, refer, position);
        }
    }

    @Test
    public void shownVideoIsStoredAsLdwRowAndMarkedSentWhenThePageStops() {
        Screens.freshApp();
        UrlConfig.instance = null;
        ActivityController<GridHostActivity> page = Robolectric.buildActivity(GridHostActivity.class).setup();
        CardContent.Card card = new CardContent.Card();
        card.ct = "video";
        card.video = new FaceVideo("w1");
        card.video.type = FaceVideo.TYPE_DUIPAI;

        new VideoCard(page.get(), "pgv").setCardContent(card, 3, null);

        LdwEventDao dao = (LdwEventDao) DaoManager.getInstance().getDao(LdwEvent.class);
        LdwEvent row = dao.getBySend("pgv").get(0);
        assertEquals("w1", row.wid);
        assertEquals(3, row.position);
        assertEquals(FaceVideo.TYPE_DUIPAI, row.vtype);

        page.pause().stop();

        assertEquals(0, dao.getBySend("pgv").size());
        assertEquals(1, dao.queryBuilder().where(LdwEventDao.Properties.isSend.eq(1)).count());
    }
}
