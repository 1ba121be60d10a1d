/*
 * Reads an EntryGroup by walking numbered fields up to the end position from the object header,
 * using SingleEntry.CREATOR for the entry list.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

import java.util.ArrayList;

public final class EntryGroupCreator implements Parcelable.Creator<EntryGroup> {
    @Override
    public final EntryGroup createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int version = 0;
        String key = null;
        ArrayList<SingleEntry> entries = null;

        // Each header's id decides the target, so fields may come in any order and unknown ids are
        // skipped.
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
                    entries = ParcelReader.readTypedList(parcel, header, SingleEntry.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.checkEnd(parcel, end);
        // Absent fields stay at version 0, a null key or null entries; EntryBundle's constructor
        // requires the entries list to be non-null.
        return new EntryGroup(version, key, entries);
    }

    @Override
    public final EntryGroup[] newArray(int size) {
        return new EntryGroup[size];
    }
}
