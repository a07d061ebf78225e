package com.belvilor.android.demo.im;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.duipai.presenter.store.model.FaceVideo;
import com.belvilor.android.demo.R;
import com.belvilor.android.demo.Screens;
import com.belvilor.android.demo.account.MainTabTest;
import com.belvilor.android.demo.im.activity.ChatDetailActivity;
import com.belvilor.android.demo.ui.activities.AddImpressionActivity;
import com.belvilor.android.demo.ui.activities.FaceVideoPlayActivity;
import com.belvilor.android.demo.ui.activities.MainTabActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Two users give impressions to a video and +1 each other's; the owner is told in the chat, keeps one and refuses the other (a +1 takes no answer; an answer stays). */
@RunWith(RobolectricTestRunner.class)
public class ImpressionMessageTest {

	private FaceVideo video;

	@Before
	public void setUp() {
		Screens.freshApp();
	}

	@After
	public void settle() {
		Screens.idle(1000);
	}

	/** the video's play screen, its impressions loaded */
	private FaceVideoPlayActivity play() {
		long loads = hits("videoTags.json");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceVideoPlayActivity.class).putExtra("extra_video", video);
		FaceVideoPlayActivity page = Robolectric.buildActivity(FaceVideoPlayActivity.class, intent).setup().get();
		MainTabTest.until(() -> hits("videoTags.json") > loads);
		// the answer shows the impressions block
		MainTabTest.until(() -> page.findViewById(R.id.ll_root_view).getVisibility() == View.VISIBLE);
		return page;
	}

	/** the requests to the backend's {@code path} so far */
	private static long hits(String path) {
		synchronized (BackendServer.get().log) {
			return BackendServer.get().log.stream().filter(line -> line.contains(path)).count();
		}
	}

	/** {@code user} gives +1 to the impression {@code name} on the play screen */
	private void praise(DuiPaiUserInfo user, String name) {
		ImScreens.signIn(user);
		long praises = hits("praiseTag.json");
		tag(play(), name).performClick();
		MainTabTest.until(() -> hits("praiseTag.json") > praises);
	}

	/** the impression tags the play screen shows */
	private static List<TextView> tags(FaceVideoPlayActivity page) {
		List<TextView> tags = new ArrayList<>();
		for (int id : new int[]{R.id.fl_user_impression, R.id.fl_new_impression}) {
			ViewGroup flow = page.findViewById(id);
			for (int i = 0; i < flow.getChildCount(); i++) {
				tags.add((TextView) flow.getChildAt(i));
			}
		}
		return tags;
	}

	private static TextView tag(FaceVideoPlayActivity page, String name) {
		for (TextView tag : tags(page)) {
			if (tag.getText().toString().startsWith(name + " ")) {
				return tag;
			}
		}
		return null;
	}

	/** {@code user} adds the impression {@code name} from the play screen */
	private void add(DuiPaiUserInfo user, String name) {
		ImScreens.signIn(user);
		FaceVideoPlayActivity page = play();
		page.findViewById(tags(page).isEmpty() ? R.id.tv_empty_add_new_impression : R.id.tv_add_new_impression).performClick();
		Intent next;
		do {
			next = shadowOf(page).getNextStartedActivity();
		} while (!AddImpressionActivity.class.getName().equals(next.getComponent().getClassName()));
		AddImpressionActivity screen = Robolectric.buildActivity(AddImpressionActivity.class, next).setup().get();
		screen.findViewById(R.id.rl_default_search_des).performClick();
		((TextView) screen.findViewById(R.id.et_search_keyword)).setText(name);
		ListView found = screen.findViewById(R.id.search_list);
		MainTabTest.until(() -> found.getAdapter() != null && !Screens.rows(found).isEmpty());
		Screens.rows(found).get(0).performClick();
		MainTabTest.until(screen::isFinishing);
	}

	@Test
	public void newImpressionsAndPlusOnesReachTheOwnerWhoAcceptsOneAndRefusesTheOther() {
		DuiPaiUserInfo owner = ImScreens.newUser(), a = ImScreens.newUser(), c = ImScreens.newUser();
		String wid = "w" + System.nanoTime();
		BackendServer.get().store.table("videos").add(Store.map("wid", wid, "uid", owner.uid, "type", 1, "videoStatus", 1,
				"videoUrl", BackendServer.get().baseUrl() + "v/" + wid + ".mp4", "title", "mine"));
		video = new FaceVideo(wid);
		video.uid = owner.uid;

		add(a, "funny");
		add(c, "cute");
		MainTabActivity main = ImScreens.signIn(owner);
		for (DuiPaiUserInfo giver : new DuiPaiUserInfo[]{a, c}) {
			ImScreens.openConversation(main, giver.nickName, "添加了新个人印象").finish();
		}

		praise(a, "cute");
		praise(c, "funny");

		main = ImScreens.signIn(owner);
		String[][] replies = {{"funny", "cute"}, {"cute", "funny"}};
		DuiPaiUserInfo[] givers = {a, c};
		for (int i = 0; i < 2; i++) {
			ChatDetailActivity chat = ImScreens.openConversation(main, givers[i].nickName, "为个人印象+1");
			List<View> rows = Screens.rows(ImScreens.chatList(chat));
			assertEquals(2, rows.size());
			assertTrue(Screens.texts(rows.get(0)).containsAll(Arrays.asList("为你添加了新印象", replies[i][0])));
			assertTrue(Screens.texts(rows.get(1)).containsAll(Arrays.asList("为你的印象+1", replies[i][1])));
			assertFalse(Screens.texts(rows.get(1)).contains("接受"));
			View newTag = rows.get(0);
			newTag.findViewById(i == 0 ? R.id.tv_impress_accept_btn : R.id.tv_impress_refuse_btn).performClick();
			String answered = i == 0 ? "已采纳" : "已拒绝";
			MainTabTest.until(() -> Screens.texts(newTag).contains(answered));
			chat.finish();
			chat = ImScreens.openConversation(main, givers[i].nickName, "为个人印象+1");
			List<String> reopened = Screens.texts(Screens.rows(ImScreens.chatList(chat)).get(0));
			assertTrue(reopened.toString(), reopened.contains(answered) && !reopened.contains("接受"));
			chat.finish();
		}

		FaceVideoPlayActivity page = play();
		assertTrue(tag(page, "funny") != null);
		assertFalse(tag(page, "cute") != null);
	}
}
