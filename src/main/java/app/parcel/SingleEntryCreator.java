/*
 * Reads a SingleEntry by walking numbered fields up to the object's end position: a version, a
 * key, and the Field read through Field.CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.MappedResponse.Field;
import app.parcelutil.ParcelReader;

public final class SingleEntryCreator implements Parcelable.Creator<SingleEntry> {
    @Override
    public final SingleEntry createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int version = 0;
        String key = null;
        Field<?, ?> fieldSet = null;

        // Field order in the parcel is free, and unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    key = ParcelReader.readString(parcel, header);
                    break;

                case 3:
                    fieldSet =ParcelReader.readParcelable(parcel, header, Field.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.checkEnd(parcel, end);
        // Missing fields stay at 0 or null.
        return new SingleEntry(version, key, fieldSet);
    }

    @Override
    public final SingleEntry[] newArray(int size) {
        return new SingleEntry[size];
    }
}
