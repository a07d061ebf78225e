package unnamed;

/**
 * GL-thread task of BaseCameraRenderer.setFrameSize(): drops the size-dependent buffers.
 */
final class PreviewCaptureTask implements Runnable {
    private final BaseCameraRenderer renderer;

    private PreviewCaptureTask(BaseCameraRenderer renderer) {
        this.renderer = renderer;
    }

    static Runnable forRenderer(BaseCameraRenderer renderer) {
        return new PreviewCaptureTask(renderer);
    }

    @Override
    public void run() {
        renderer.resetFrameBuffers();
    }
}
