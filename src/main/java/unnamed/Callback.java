package unnamed;

/**
 * Receives the result of an asynchronous capture (the screenshot of Instacapture).
 */
public interface Callback {
    void onBitmapReady(Object t);
}
