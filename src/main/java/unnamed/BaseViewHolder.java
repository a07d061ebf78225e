/*
 * Base RecyclerView holder that registers itself as the item view's click listener and forwards
 * each click, with getAdapterPosition, to an optional ItemClickListener. initView runs inside this
 * constructor, before any subclass field initializers have run.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
  protected Context context;

  private ItemClickListener listener = null;

  public interface ItemClickListener {
    void onItemClick(View view, int position);
  }

  public BaseViewHolder(Context context, View view) {
    super(view);
    this.context = context;
    view.setOnClickListener(this);
    initView(view);
  }

  @Override
  public void onClick(View view) {
    // Clicks that arrive before a listener is set are dropped.
    if (null != listener) {
      listener.onItemClick(view, getAdapterPosition());
    }
  }

  public void setItemClickListener(ItemClickListener listener) {
    this.listener = listener;
  }

  protected abstract void initView(View itemView);

  // Height for a 990:375 image spanning the screen width minus 30dp.
  protected int getImageHeight() {
    if (DensityUtils.screenWidth == 0) {
      DensityUtils.init(context);
    }
    // Example: a 1080px screen width and a 90px dipToPx result give (1080 - 90) * 375 / 990 = 375.
    return (DensityUtils.screenWidth - DensityUtils.dipToPx(context, 30.0F)) * 375 / 990;
  }
}
