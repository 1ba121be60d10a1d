/*
 * Reads a MappedResponse.Field from a parcel by collecting nine numbered fields until the object's
 * end position. They go to the Field constructor in id order: version (1), inType, inArray,
 * outType, outArray, name, size, typeName and extraData (9).
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.extra.ExtraData;
import app.parcel.MappedResponse.Field;
import app.parcelutil.ParcelReader;

/**
 * Declared with the raw Field type, so the creator and the arrays it makes carry no type
 * arguments.
 */
public final class FieldSetCreator implements Parcelable.Creator<Field> {
    @Override
    public final Field createFromParcel(Parcel parcel) {
        // Each local keeps its default of 0, false or null when its field is absent.
        int version = 0;
        boolean inArray = false;
        int end = ParcelReader.readObjectEnd(parcel);
        String name = null;
        String typeName = null;
        ExtraData extraData = null;
        int size = 0;
        int outType=0;
        boolean outArray = false;
        int inType = 0;

        // Headers may arrive in any order, and unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;

                case 2:
                    inType = ParcelReader.readInt(parcel, header);
                    break;

                case 3:
                    inArray = ParcelReader.readBoolean(parcel, header);
                    break;

                case 4:
                    outType = ParcelReader.readInt(parcel, header);
                    break;

                case 5:
                    outArray = ParcelReader.readBoolean(parcel, header);
                    break;

                case 6:
                    name = ParcelReader.readString(parcel, header);
                    break;

                case 7:
                    size = ParcelReader.readInt(parcel, header);
                    break;

                case 8:
                    typeName = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    // The nested extra data is read through ExtraData's own creator.
                    extraData = ParcelReader.readParcelable(parcel, header, ExtraData.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }

        ParcelReader.checkEnd(parcel, end);
        return new Field<>(version, inType, inArray, outType, outArray, name, size, typeName, extraData);
    }

    @Override
    public final Field[] newArray(int size) {
        return new Field[size];
    }
}
