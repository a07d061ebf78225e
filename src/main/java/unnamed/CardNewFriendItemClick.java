/*
 * Click listener that forwards a captured CardNewFriendView and CommonDialog, with the clicked
 * view, to the static CardNewFriendView.onConfirmClick.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.card.CardNewFriendView;

public final class CardNewFriendItemClick implements View.OnClickListener {
  private final CardNewFriendView view;
  private final CommonDialog item;

  private CardNewFriendItemClick(CardNewFriendView view, CommonDialog item) {
    this.view = view;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    // this.view is the captured CardNewFriendView, while the bare view is the View that was
    // clicked.
    CardNewFriendView.onConfirmClick(this.view, item, view);
  }

  public static View.OnClickListener create(CardNewFriendView view, CommonDialog item) {
    return new CardNewFriendItemClick(view, item);
  }
}
