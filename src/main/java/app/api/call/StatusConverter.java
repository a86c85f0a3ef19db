/*
 * Maps a failed Status to the Exception that represents it for the caller.
 */
package app.api.call;

import com.google.android.gms.common.api.Status;

public interface StatusConverter {
    Exception toException(Status status);
}
