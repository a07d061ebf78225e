/*
 * Shows a tappable row with an unread interaction count taken from preferences, and opens the
 * interaction message screen on click. Each constructor inflates the layout, sets itself as its
 * own click listener and fills the badge; refreshUnreadCount can be called again later to update
 * it.
 */
package com.belvilor.android.demo.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.demo.R;
import com.belvilor.android.demo.ui.activities.InteractionMsgActivity;

import unnamed.PrefsUtil;

public class ImInteractionMsgView extends RelativeLayout implements View.OnClickListener {
    /**
     * Assigned only by the (Context, String) constructor, so views built from XML pass null to the
     * activity on click.
     */
    private String interactionType;

    private TextView unreadCountView;

    public ImInteractionMsgView(Context context, String type) {
        super(context);
        inflate(getContext(), R.layout.include_im_interaction_view, this);
        unreadCountView = (TextView) findViewById(R.id.tv_msg_count);
        setOnClickListener(this);
        refreshUnreadCount();
        interactionType = type;
    }

    public ImInteractionMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.include_im_interaction_view, this);
        unreadCountView = (TextView) findViewById(R.id.tv_msg_count);
        setOnClickListener(this);
        refreshUnreadCount();
    }

    public ImInteractionMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.include_im_interaction_view, this);
        unreadCountView = (TextView) findViewById(R.id.tv_msg_count);
        setOnClickListener(this);
        refreshUnreadCount();
    }

    public void refreshUnreadCount() {
        // A missing key reads as 0, which hides the badge.
        int typeInsteractunreadCount = PrefsUtil.getInt("type_interact_unread_count", 0);
        if (typeInsteractunreadCount <= 0) {
            unreadCountView.setVisibility(View.GONE);
        } else {
            unreadCountView.setVisibility(View.VISIBLE);
            // Counts above 99 show "99+" on the big background, so 150 shows "99+", while 42 shows
            // "42" on the small background.
            if(typeInsteractunreadCount>99) {
            	unreadCountView.setText(String.format("%1$s+", 99));
            	unreadCountView.setBackgroundResource(R.drawable.ic_unread_count_big);
            } else {
            	unreadCountView.setText(String.valueOf(typeInsteractunreadCount));
            	unreadCountView.setBackgroundResource(R.drawable.ic_unread_count_small);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            InteractionMsgActivity.start(getContext(), interactionType);
        }
    }
}
