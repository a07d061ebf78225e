/*
 * Runnable that the base renderer starts on a new thread to load the human-action model through
 * initHumanAction, keeping that load off the constructing thread.
 */
package unnamed;

final class HumanActionInitTask implements Runnable {

    private final BaseCameraRenderer baseRenderer;

    private HumanActionInitTask(BaseCameraRenderer baseRenderer) {
        this.baseRenderer = baseRenderer;
    }

    public static Runnable create(BaseCameraRenderer renderer) {
        return new HumanActionInitTask(renderer);
    }

    private static Runnable createTask(BaseCameraRenderer renderer) {
        return new HumanActionInitTask(renderer);
    }

    @Override
    public void run() {
        this.baseRenderer.initHumanAction();
    }
}
