package app.parcelutil;

import android.os.Parcelable;

/**
 * Base of the classes written in the tagged-field format of ParcelWriter and read back by their
 * creators through ParcelReader. None of them holds file descriptors.
 */
public abstract class AbstractParcelable implements Parcelable {

    @Override
    public final int describeContents() {
        return 0;
    }
}
