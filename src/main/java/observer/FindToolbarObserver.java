package observer;

/** Told when the find-in-page bar opens and closes. */
public interface FindToolbarObserver {
    void onShow();

    void onHide();
}
