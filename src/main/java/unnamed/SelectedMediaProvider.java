package unnamed;

/** The photo picker's selection, as the picked-photo strip changes it. */
public interface SelectedMediaProvider {

    /** The picked photo at this index was taken out of the selection. */
    void onMediaRemoved(int imageIndex);
}
