package unnamed;

import android.content.Context;

/**
 * List adapter whose rows each show two items, so the row count is half the items, rounded up.
 */
public abstract class GridBaseAdapter<T> extends ListBaseAdapter<T> {

    public GridBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return (super.getCount() + 1) / 2;
    }
}
