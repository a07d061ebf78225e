/*
 * Base for the list adapters. It holds a context, an inflater and a backing List<T>, answers
 * count, item and id from that list, and leaves getView to subclasses. Items are replaced through
 * setList or appended through add and addAll. None of these methods calls notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 列表父适配器
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected LayoutInflater mInflater;

    /**
     * Starts as an empty ArrayList. setList may replace it with the caller's own list, which the
     * adapter then shares and changes through add, addAll and clean.
     */
    protected List<T> mList;

    protected AbsListView mView;

    public ListBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);

        mList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? 0 : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public void setList(List<T> list) {
        // The current list is cleared first, including a list passed in earlier, so an argument
        // that ToastUtil.isEmpty rejects leaves the adapter empty. A list it accepts is kept by
        // reference, not copied.
        if (mList != null) {
            mList.clear();
        }
        if (!ToastUtil.isEmpty(list)) {
            mList = list;
        }
    }

    public void setList(T[] tArray) {
        List<T> list = new ArrayList<T>(tArray.length);
        Collections.addAll(list, tArray);
        setList(list);
    }

    public void setAbsView(AbsListView view) {
        mView = view;
    }

    public List<T> getList() {
        return mList;
    }

    public void add(int location, T object) {
        if (object != null) {
            mList.add(location, object);
        }
    }

    public void add(T object) {
        if (object != null) {
            mList.add(object);
        }
    }

    public void addAll(List<? extends T> collection) {
        if (!ToastUtil.isEmpty(collection)) {
            mList.addAll(collection);
        }
    }

    public void addAll(int location, List<T> collection) {
        if (!ToastUtil.isEmpty(collection)) {
            mList.addAll(location, collection);
        }
    }

    public void clean() {
        if (getCount() != 0)
            mList.clear();
    }
}
