/*
 * Rebuilds a Status from a SafeParcel-encoded Parcel. It reads tagged fields up to the object's
 * end into locals, checks the end was reached exactly, then constructs the Status from them.
 */
package app.status.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Field 1 fills the second constructor argument and field 1000 the first, so the local
            // names are crossed. Fields 2, 3 and 4 carry the message string, PendingIntent and
            // ConnectionResult, and any other id is skipped by size.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            if (fieldId != 1000) {
                                SafeParcelReader.skipUnknownField(parcel, header);
                            } else {
                                i = SafeParcelReader.readInt(parcel, header);
                            }
                        } else {
                            // Nested parcelables are decoded with their own CREATOR from inside
                            // this field's bounds.
                            connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
                        }
                    } else {
                        pendingIntent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                    }
                } else {
                    str = SafeParcelReader.createString(parcel, header);
                }
            } else {
                i2 = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws if the fields read do not end exactly at the declared object end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Missing fields keep 0 or null. For example, a parcel holding only field 1 with value 8
        // yields Status(0, 8, null, null, null).
        return new Status(i, i2, str, pendingIntent, connectionResult);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new Status[i];
    }
}
