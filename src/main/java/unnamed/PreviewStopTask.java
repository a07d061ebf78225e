package unnamed;

/**
 * GL-thread task of BaseCameraRenderer.switchCamera(): rebuilds the textures for the new camera.
 */
final class PreviewStopTask implements Runnable {
    private final BaseCameraRenderer renderer;

    private PreviewStopTask(BaseCameraRenderer renderer) {
        this.renderer = renderer;
    }

    static Runnable forRenderer(BaseCameraRenderer renderer) {
        return new PreviewStopTask(renderer);
    }

    @Override
    public void run() {
        renderer.recreateTextures();
    }
}
