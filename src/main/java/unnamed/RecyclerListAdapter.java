/*
 * Base RecyclerView adapter that keeps a list of items, a title and one item click listener, and
 * builds holders in two abstract steps. onCreateViewHolder calls buildViewHolder, which gets a
 * layout from getItemLayout, wraps it with newViewHolder and attaches the current listener.
 * Binding is left to subclasses.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: RecyclerView适配器
 */
public abstract class RecyclerListAdapter<T> extends RecyclerView.Adapter {

    protected String title;

    protected BaseViewHolder.ItemClickListener itemClickListener;

    protected List<T> items;

    protected Context context;
    protected RecyclerView recyclerView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = buildViewHolder(parent, viewType);
        return holder;
    }

    public RecyclerListAdapter(Context context, String title) {
        this.context = context;
        this.title = title;
        items = new ArrayList<>();
    }

    /**
     * Starts from a new empty list, leaving the earlier one as it was, then keeps the given list by
     * reference only if ToastUtil.isEmpty says it has items.
     */
    public void setItems(List<T> items) {
        if (this.items != null) {
            this.items = new ArrayList<>();
        }
        if (!ToastUtil.isEmpty(items)) {
            this.items = items;
        }
    }

    public List<T> getItems() {
        return this.items;
    }

    public void addItem(int position, T t) {
        if (t != null) {
            items.add(position, t);
        }
    }

    public void addItems(List<? extends T> ts) {
        if (!ToastUtil.isEmpty(ts)) {
            items.addAll(ts);
        }
    }

    public void clear() {
        // Skipped when the count is zero, which also covers a null items list.
        if (getItemCount() != 0) {
            items.clear();
        }
    }

    /**
     * 动态生成item布局的holder
     */
    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // getItemLayout gets neither the parent nor the viewType, so its layout cannot depend on
        // them; viewType reaches only newViewHolder.
        View layout = getItemLayout();
        BaseViewHolder holder = newViewHolder(layout, viewType);
        // The listener is copied into the holder when the holder is built, so a later
        // setItemClickListener reaches only holders built after that call.
        holder.setItemClickListener(itemClickListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(BaseViewHolder.ItemClickListener listener) {
        itemClickListener = listener;
    }

    protected abstract View getItemLayout();

    protected abstract BaseViewHolder newViewHolder(View layout, int viewType);
}
