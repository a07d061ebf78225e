package unnamed;

/**
 * Long press on a chat row; a tap on a row's failed-send icon goes the same way.
 */
public interface ItemLongClickListener {
	void onItemLongClick(int position);

	default void onResendClick(int position) {
		onItemLongClick(position);
	}
}
