package unnamed;

/**
 * A dummy subclass of {@link DialogCallbackStub}.
 */
public final class NoOpRangeListener extends DialogCallbackStub {

    /**
     * Progress reports are ignored. page and count are never read.
     */
    @Override
    public void onProgress(int page, int count) {
        // no-op
    }

}
