/*
 * Click listener that captures one CommonDialog and, on each click, hands it and the clicked view
 * to the static CardNewFriendView.onCancelClick; instances come only from create.
 */
package unnamed;

import android.view.View;

import com.belvilor.android.demo.ui.card.CardNewFriendView;

public final class CardNewFriendClick implements View.OnClickListener {
  private final CommonDialog item;

  private CardNewFriendClick(CommonDialog item) {
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    CardNewFriendView.onCancelClick(item, view);
  }

  public static View.OnClickListener create(CommonDialog item) {
    return new CardNewFriendClick(item);
  }
}
