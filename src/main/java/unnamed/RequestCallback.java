package unnamed;

/** The answer to one request: done (successfully or not), or no answer in time. */
public interface RequestCallback {
    void onComplete(boolean isSuccess);

    void onTimeout();
}
