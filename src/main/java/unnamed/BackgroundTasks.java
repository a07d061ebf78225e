package unnamed;

/**
 * Launch work that can wait and runs off the main thread: the emoji table the chat input
 * shows is read from the assets ahead of the first chat.
 */
public class BackgroundTasks {

	private BackgroundTasks() {
	}

	public static void runDeferred() {
		if (ToastUtil.isEmpty(EmojiManager.getInstance().emojiGroups)) {
			EmojiManager.getInstance().loadEmojis();
		}
	}
}
