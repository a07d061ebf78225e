/*
 * Callback receiving the type code of a word list that has loaded.
 */
package unnamed;

public interface WordLoadListener {
	
	public void onWordsLoaded(int type);
}
