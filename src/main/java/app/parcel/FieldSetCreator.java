package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.extra.ExtraData;
import app.parcel.MappedResponse.Field;
import app.parcelutil.ParcelReader;

public final class FieldSetCreator implements Parcelable.Creator<Field> {
    /**
     * Reads tagged fields until the end position from readObjectEnd. Fields may arrive in any
     * order. Any id missing from the parcel keeps its default of 0, false or null.
     */
    @Override
    public final Field createFromParcel(Parcel parcel2) {
        int i10 = 0;
        boolean bool1 = false;
        int n = ParcelReader.readObjectEnd(parcel2);
        String string2 = null;
        String string1 = null;
        ExtraData extraData = null;
        int size = 0;
        int int1=0;
        boolean bool = false;
        int int2 = 0;

        while (parcel2.dataPosition() < n) {
            int i2 = ParcelReader.readFieldHeader(parcel2);
            switch (ParcelReader.getFieldId(i2)) {
                case 1:
                    i10 = ParcelReader.readInt(parcel2, i2);
                    break;

                case 2:
                    int2 = ParcelReader.readInt(parcel2, i2);
                    break;

                case 3:
                    bool1 = ParcelReader.readBoolean(parcel2, i2);
                    break;

                case 4:
                    int1 = ParcelReader.readInt(parcel2, i2);
                    break;

                case 5:
                    bool = ParcelReader.readBoolean(parcel2, i2);
                    break;

                case 6:
                    string2 = ParcelReader.readString(parcel2, i2);
                    break;

                case 7:
                    size = ParcelReader.readInt(parcel2, i2);
                    break;

                case 8:
                    string1 = ParcelReader.readString(parcel2, i2);
                    break;
                case 9:
                    extraData = ParcelReader.readParcelable(parcel2, i2, ExtraData.CREATOR);
                    break;
                // Unknown ids are skipped rather than rejected, so a parcel with extra fields
                // still parses.
                default:
                    ParcelReader.skipField(parcel2, i2);
            }
        }

        ParcelReader.checkEnd(parcel2, n);
        // Arguments follow field ids 1 to 9 in order.
        return new Field<>(i10, int2, bool1, int1, bool, string2, size, string1,extraData);
    }

    @Override
    public final Field[] newArray(int i) {
        return new Field[i];
    }
}
