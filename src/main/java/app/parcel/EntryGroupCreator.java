package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

import java.util.ArrayList;

public final class EntryGroupCreator implements Parcelable.Creator<EntryGroup> {
    @Override
    public final EntryGroup createFromParcel(Parcel parcel) {
        int n = ParcelReader.readObjectEnd(parcel);
        int i = 0;
        String string2 = null;
        ArrayList<SingleEntry> arrayList = null;

        while (parcel.dataPosition() < n) {
            int i2 = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(i2)) {
                case 1:
                    i = ParcelReader.readInt(parcel, i2);
                    break;

                case 2:
                    string2 = ParcelReader.readString(parcel, i2);
                    break;

                case 3:
                    arrayList = ParcelReader.readTypedList(parcel, i2, SingleEntry.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, i2);
            }
        }

        ParcelReader.checkEnd(parcel, n);
        return new EntryGroup(i, string2, arrayList);
    }

    @Override
    public final EntryGroup[] newArray(int i) {
        return new EntryGroup[i];
    }
}
