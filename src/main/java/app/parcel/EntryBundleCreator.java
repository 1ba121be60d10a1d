package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

import java.util.ArrayList;

public final class EntryBundleCreator implements Parcelable.Creator<EntryBundle> {
    @Override
    public final EntryBundle createFromParcel(Parcel parcel) {
        int n = ParcelReader.readObjectEnd(parcel);
        ArrayList<EntryGroup> arrayList = null;
        String string2 = null;
        int i = 0;

        while (parcel.dataPosition() < n) {
            int i2 = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(i2)) {
                case 1:
                    i = ParcelReader.readInt(parcel, i2);
                    break;

                case 2:
                    arrayList = ParcelReader.readTypedList(parcel, i2, EntryGroup.CREATOR);
                    break;
                case 3:
                    string2 = ParcelReader.readString(parcel, i2);
                    break;

                default:
                    ParcelReader.skipField(parcel, i2);
            }
        }

        ParcelReader.checkEnd(parcel, n);
        return new EntryBundle(i, arrayList, string2);
    }

    @Override
    public final EntryBundle[] newArray(int i) {
        return new EntryBundle[i];
    }
}
