/*
 * Pairs a key with one Field for parceling, written as field 1 version, field 2 key and field 3
 * the Field, with the caller's flags passed on to it.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.MappedResponse.Field;
import app.parcelutil.AbstractParcelable;
import app.parcelutil.ParcelWriter;

public final class SingleEntry extends AbstractParcelable {

    public static final Parcelable.Creator<SingleEntry> CREATOR = new SingleEntryCreator();

    final int version;

    final String key;

    final Field<?, ?> value;

    /**
     * Used by SingleEntryCreator with values read from a parcel.
     */
    SingleEntry(int version, String key, Field<?, ?> value) {
        this.version = version;
        this.key = key;
        this.value = value;
    }

    /**
     * Used by EntryGroup's map constructor, which gives every entry it creates version 1.
     */
    SingleEntry(String key, Field<?, ?> value) {
        this.version = 1;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.writeString(dest, 2, key, false);
        ParcelWriter.writeParcelable(dest, 3, value, flags, false);

        ParcelWriter.endObject(dest, beginObjectHeader);
    }
}
