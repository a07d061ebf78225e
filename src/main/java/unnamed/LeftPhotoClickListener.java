/*
 * Forwards a click on a grid row's left photo to GridCardAdapter.onLeftPhotoClick, along with the
 * list index captured when the row was bound.
 */
package unnamed;

import android.view.View;

final class LeftPhotoClickListener implements View.OnClickListener {

    private final GridCardAdapter owner;

    /**
     * An even list index, twice the grid row, fixed at creation; every rebind makes a new
     * listener.
     */
    private final int position;

    private LeftPhotoClickListener(GridCardAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static View.OnClickListener create(GridCardAdapter owner, int position) {
        return new LeftPhotoClickListener(owner, position);
    }

    private static View.OnClickListener obtain(GridCardAdapter owner, int position) {
        return new LeftPhotoClickListener(owner, position);
    }

    @Override
    public void onClick(View v) {
        owner.onLeftPhotoClick(position, v);
    }
}
