/*
 * Shows a game invitation as a bar added on top of the host activity's content view, in either a
 * "sent" or a "received" form, and reports the user's choice to a listener. setInviteState fills
 * in the texts for the chosen form and then attaches the view. Both buttons remove the view
 * through dismiss before calling the listener. The rejectCancelView label that showInviteSent or
 * showInviteReceived sets is what later decides whether a click counts as reject or cancel.
 */
package com.belvilor.android.demo.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.BaseActivity;

public class GameInviteView extends LinearLayout implements View.OnClickListener {

    /**
     * These are the accepted values for the type argument of setInviteState; any other value makes
     * that call do nothing at all.
     */
    public static final int INVITE_TYPE_SEND=1;
    public static final int INVITE_TYPE_RECEIVE=2;
    private Context context;
    private TextView tipView;
    private TextView statusView;
    private TextView rejectCancelView;
    private TextView acceptView;
    private OnGameInviteStatusChangeListener statusListener;
    private String inviteInfo;
    public void setOnGameInviteStatusChangeListener(OnGameInviteStatusChangeListener listener)
    {
        this.statusListener=listener;
    }
    /**
     * Only this constructor sets inviteInfo; the inflation constructors leave it null.
     */
    public GameInviteView(Context c, String info) {
        super(c);
        inviteInfo=info;
        initViews();
    }

    public GameInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GameInviteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        context=getContext();
        // Inflates with this view as root, so the children looked up below live inside it, and
        // onClick becomes the single handler for both buttons.
        LayoutInflater.from(context).inflate(R.layout.layer_geme_invite_view, this);
        tipView = (TextView) findViewById(R.id.tv_game_invite_tip);
        statusView = (TextView) findViewById(R.id.tv_game_invite_status);
        rejectCancelView = (TextView) findViewById(R.id.tv_invite_reject_cancel);
        acceptView = (TextView) findViewById(R.id.tv_invite_accept);
        acceptView.setOnClickListener(this);
        rejectCancelView.setOnClickListener(this);
    }
    private void showInviteReceived(String tip){
        // When the context is not a live Activity, the texts are left unchanged, but
        // setInviteState still goes on to call attachToActivity.
        if(!(context instanceof Activity) ||((Activity) context).isFinishing()){
            return;
        }
        tipView.setText("对方邀请你玩");
        statusView.setText(tip);
        // Accept is made visible again because showInviteSent hides it and the same view may be
        // reused for a received invite.
        acceptView.setVisibility(View.VISIBLE);
        rejectCancelView.setText(R.string.call_reject);
    }

    public void setInviteState(int type,String tip){
        if(type==INVITE_TYPE_SEND){
            showInviteSent(tip);
            attachToActivity();
        }else if(type==INVITE_TYPE_RECEIVE){
            showInviteReceived(tip);
            attachToActivity();
        }


    }
    private  void attachToActivity(){
        setVisibility(View.VISIBLE);
        // The parent check lets repeated setInviteState calls just update and re-show the bar
        // instead of adding it a second time, which addView would reject for a child that already
        // has a parent.
        if (getParent() == null) {
           // The cast requires the view to have been created with a BaseActivity context.
           ViewGroup vg= (ViewGroup) ((BaseActivity)context).getWindow().findViewById(android.R.id.content);
            vg.addView(this);
        }
    }
    private void showInviteSent(String tip){
        if(!(context instanceof Activity) ||((Activity) context).isFinishing()){
            return;
        }
        acceptView.setVisibility(GONE);
        tipView.setText(tip);
        statusView.setText("等待对方接受...");
        rejectCancelView.setText(R.string.app_cancel);
    }

    public void dismiss(){
        setVisibility(GONE);
        ViewGroup vg= (ViewGroup) ((BaseActivity)context).getWindow().findViewById(android.R.id.content);
        vg.removeView(this);
    }

    @Override
    public void onClick(View v) {
        if(v==acceptView){
            // The view is removed before the callback runs, so the listener always sees it already
            // gone.
            dismiss();
            if(statusListener!=null){
                statusListener.onGameInviteAccept();
            }
        }else if (v==rejectCancelView){
            dismiss();
            if(statusListener!=null)
            {
                // The button's label is compared with call_reject to tell the two cases apart; any
                // other label, such as app_cancel from the sent form, leads to onGameInviteCancel.
                if(rejectCancelView.getText().toString().equals(context.getString(R.string.call_reject)))
                {
                    statusListener.onGameInviteReject();
                }else{
                    statusListener.onGameInviteCancel();
                }

            }
        }
    }

    public interface OnGameInviteStatusChangeListener{
        void onGameInviteCancel();

        void onGameInviteReject();

       void onGameInviteAccept();
    }
}
