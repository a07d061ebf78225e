/*
 * Behaves as GridCardAdapter: its getView only calls the parent's, so photo and video rows are
 * built the same way.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SimpleGridCardAdapter extends GridCardAdapter {

    public SimpleGridCardAdapter(Context context,String gameId) {
        super(context, gameId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
