/*
 * Reads an EntryBundle by walking its numbered fields until the parcel reaches the end position
 * taken from the object header, then hands them to the EntryBundle constructor.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

import java.util.ArrayList;

public final class EntryBundleCreator implements Parcelable.Creator<EntryBundle> {
    @Override
    public final EntryBundle createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        ArrayList<EntryGroup> groups = null;
        String tag = null;
        int version = 0;

        // Each header's id picks the slot it fills, so field order in the parcel does not matter.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    groups = ParcelReader.readTypedList(parcel, header, EntryGroup.CREATOR);
                    break;
                case 3:
                    tag = ParcelReader.readString(parcel, header);
                    break;

                // Unknown ids are skipped rather than rejected.
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.checkEnd(parcel, end);
        // Fields that never appeared keep the defaults above: version 0 and a null group list or
        // tag.
        return new EntryBundle(version, groups, tag);
    }

    @Override
    public final EntryBundle[] newArray(int size) {
        return new EntryBundle[size];
    }
}
