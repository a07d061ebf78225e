package com.belvilor.android.demo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.ui.activities.FeedbackActivity;
import com.belvilor.android.framework.store.model.Feedback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

import unnamed.DaoManager;
import unnamed.PrefsUtil;
import unnamed.UrlConfig;

@RunWith(RobolectricTestRunner.class)
public class FeedbackKeptTest {

    @After
    public void forgetUnreachableHost() {
        UrlConfig.instance = null;
    }

    @Test
    public void feedbackThatCannotBeSentIsKeptInItsTable() throws Exception {
        Screens.freshApp();
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        closed.close();
        // the feedback server cannot be reached
        PrefsUtil.putString("url_feedback_api", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        UrlConfig.instance = null;

        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_fb_contact)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.et_fb_content)).setText("the video froze");
        screen.findViewById(R.id.btn_action).performClick();
        // kept when the send fails, then the screen closes
        MainTabTest.until(screen::isFinishing);

        List<Feedback> kept = DaoManager.getInstance().getDao(Feedback.class).loadAll();
        assertEquals(1, kept.size());
        assertEquals("the video froze", kept.get(0).info);
        assertEquals("13800138000", kept.get(0).contact);
        assertTrue(screen.isFinishing());
    }
}
