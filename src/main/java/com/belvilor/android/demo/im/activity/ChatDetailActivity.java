/*
 * Hosts one chat screen whose content view is configured from launch Intent extras. start refuses
 * to launch and shows a toast when the IM login is missing; otherwise it packs the chat type, the
 * target user and the source refer into the Intent. initChat reads these extras on both onCreate
 * and onNewIntent, so when an existing instance receives a new Intent, the same view switches to
 * the new chat. The stored chat user also decides, through shouldFinishOnDelete, whether deleting
 * a friend closes this screen.
 */
package com.belvilor.android.demo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.im.view.ImChatDetailView;
import com.belvilor.android.demo.ui.activities.BaseFriendChangeActivity;
import com.belvilor.android.framework.store.model.DuiPaiUserInfo;

import unnamed.LoginManager;
import unnamed.StatsReporter;
import unnamed.StringUtil2;
import unnamed.ToastUtil;
import unnamed.VoicePlayer;

public class ChatDetailActivity extends BaseFriendChangeActivity {
    private ImChatDetailView chatDetailView;
    private DuiPaiUserInfo chatUser;
    private String sourceRefer = "";

    /**
     * 启动对话页面
     *
     * @param context
     * @param chatType 对话的类型
     * @param user     聊天用户
     */
    public static void start(Context context, int chatType, DuiPaiUserInfo user, String sourceRefer) {


        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtil.show("IM未登录成功!");
        } else {
            Intent intent = new Intent(context, ChatDetailActivity.class);
            intent.putExtra("chat_type", chatType);
            // The keys "chat_type", "extra_user" and "sourceRefer" must match the ones initChat
            // reads back.
            intent.putExtra("extra_user", user);
            intent.putExtra("sourceRefer", sourceRefer);
            context.startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnabled(false);
        setContentView(R.layout.layer_im_detail);
        initChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in initChat would still return the first launch's extras.
        setIntent(intent);
        initChat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsReporter.getInstance().report(new String[]{"refer:" + getRefer(), "source:" + sourceRefer, "rseq:" + getRseq()});
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any playing voice message once the screen is no longer visible.
        VoicePlayer.getInstance().stop();
    }

    private void initChat() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives chat type 0.
            int chatType = intent.getIntExtra("chat_type", 0);
            // getStringExtra returns null when the extra is absent, replacing the "" default, and
            // onResume then reports "source:null".
            sourceRefer = intent.getStringExtra("sourceRefer");
            chatDetailView = (ImChatDetailView) findViewById(R.id.layer_im_chat_view);
            chatUser = (DuiPaiUserInfo) intent.getSerializableExtra("extra_user");
            chatDetailView.setChatInfo(chatType, chatUser, getRefer());
            // Marks the view as foreground on every (re)initialisation.
            chatDetailView.setInForeground(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatDetailView != null) {
            // chatDetailView is null only if initChat has not run, so results are dropped in that
            // case.
            chatDetailView.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public String getRefer() {
        return "chat";
    }

    @Override
    public boolean shouldFinishOnDelete(String uid) {
        // True only for a non-empty uid equal to the current chat partner's uid; with no chat user
        // loaded it is always false.
        if (StringUtil2.isNotEmpty(uid) && chatUser != null && uid.equals(chatUser.uid)) {
            return true;
        }
        return false;
    }

}
