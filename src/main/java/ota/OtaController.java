package ota;

/**
 * A firmware transfer to the watch: the image is loaded, the transfer prepared (reset, prepare,
 * clear, file mask), and once ready started and run; the listener hears each step.
 */
public interface OtaController {

    void load(byte[] image);

    void reset();

    void prepare();

    void clear();

    void setFileMask(int mask);

    boolean isReady();

    void setListener(OtaListener listener);

    void startTransfer();

    void execute();

    void release();

    /**
     * The steps of a transfer, in the order they come: start, connected, prepared, ready,
     * progress, verify, end, reboot, finished; or error, abort, retry, skip and recover on the
     * way.
     */
    interface OtaListener {
        void onProgress(int progress);

        void onStart();

        void onPrepared();

        void onConnected();

        void onVerify(boolean verify);

        void onReboot(boolean reboot);

        void onError(OtaError error);

        void onEnd();

        void onReady();

        void onRetry(int retry);

        void onSkip(boolean skip);

        void onAbort();

        void onFinished();

        void onRecover();
    }
}
