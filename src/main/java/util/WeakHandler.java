package util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/** Main-thread handler that holds its host weakly, so pending messages do not keep the host alive. */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakHandler(T host) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(host);
    }

    public WeakReference<T> getReference() {
        return reference;
    }
}
