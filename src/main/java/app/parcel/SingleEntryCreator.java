package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.MappedResponse.Field;
import app.parcelutil.ParcelReader;

public final class SingleEntryCreator implements Parcelable.Creator<SingleEntry> {
    @Override
    public final SingleEntry createFromParcel(Parcel parcel) {
        int n = ParcelReader.readObjectEnd(parcel);
        int i = 0;
        String string2 = null;
        Field<?, ?> fieldSet = null;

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
                    fieldSet =ParcelReader.readParcelable(parcel, i2, Field.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, i2);
            }
        }

        ParcelReader.checkEnd(parcel, n);
        // The version read here is kept as is; only the two-argument constructor forces 1.
        return new SingleEntry(i, string2, fieldSet);
    }

    @Override
    public final SingleEntry[] newArray(int i) {
        return new SingleEntry[i];
    }
}
