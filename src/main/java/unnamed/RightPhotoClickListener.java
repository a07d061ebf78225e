/*
 * Forwards a click on a grid row's right photo to GridCardAdapter.onRightPhotoClick, along with
 * the list index captured when the row was bound.
 */
package unnamed;

import android.view.View;

final class RightPhotoClickListener implements View.OnClickListener {

    private final GridCardAdapter owner;

    /**
     * An odd list index, 2p + 1 for grid row p, fixed at creation; every rebind makes a new
     * listener.
     */
    private final int position;

    private RightPhotoClickListener(GridCardAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static View.OnClickListener create(GridCardAdapter owner, int position) {
        return new RightPhotoClickListener(owner, position);
    }

    private static View.OnClickListener obtain(GridCardAdapter owner, int position) {
        return new RightPhotoClickListener(owner, position);
    }

    @Override
    public void onClick(View v) {
        owner.onRightPhotoClick(position, v);
    }
}
