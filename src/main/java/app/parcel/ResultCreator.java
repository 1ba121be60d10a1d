/*
 * Reads a Result from a parcel: field 1 is a version, field 2 a nested Parcel and field 3 an
 * EntryBundle read through EntryBundle.CREATOR, which in turn reads groups, entries and Fields.
 * Fields are read by id until the object's end position, unknown ids are skipped, and missing ones
 * stay 0 or null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

public final class ResultCreator implements Parcelable.Creator<Result> {
    @Override
    public final Result createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int version = 0;
        Parcel data = null;
        EntryBundle bundle = null;

        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    data = ParcelReader.readParcel(parcel, header);
                    break;
                case 3:
                    bundle = ParcelReader.readParcelable(parcel, header, EntryBundle.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.checkEnd(parcel, end);
        return new Result(version, data, bundle);
    }

    @Override
    public final Result[] newArray(int size) {
        return new Result[size];
    }
}
