package unnamed;

/**
 * GL-thread task of BaseCameraRenderer.destroy(): releases the engines and textures.
 */
final class PreviewStartTask implements Runnable {
    private final BaseCameraRenderer renderer;

    private PreviewStartTask(BaseCameraRenderer renderer) {
        this.renderer = renderer;
    }

    static Runnable create(BaseCameraRenderer renderer) {
        return new PreviewStartTask(renderer);
    }

    @Override
    public void run() {
        renderer.releaseEngines();
    }
}
