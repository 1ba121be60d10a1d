/*
 * Parcels a result as one object of three tagged fields: its version, the bytes of its data parcel
 * and its entry bundle; ResultCreator reads it back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.AbstractParcelable;
import app.parcelutil.ParcelWriter;

/**
 * A result: its raw data as a parcel, and the bundle of fields that describes that data.
 */
public final class Result extends AbstractParcelable {

    public static final Parcelable.Creator<Result> CREATOR = new ResultCreator();

    final int version;

    final Parcel data;

    final EntryBundle bundle;

    Result(int version, Parcel data, EntryBundle bundle) {
        this.version = version;
        this.data = data;
        this.bundle = bundle;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, version);
        // All of data is copied from offset 0 to its size, whatever its current position; a null
        // data or bundle leaves the field out.
        ParcelWriter.writeParcel(dest, 2, data, false);
        ParcelWriter.writeParcelable(dest, 3, bundle, flags, false);

        ParcelWriter.endObject(dest, beginObjectHeader);
    }
}
