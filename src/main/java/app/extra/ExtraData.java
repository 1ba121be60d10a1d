/*
 * Carries a version and an optional text value across a parcel in the tagged-field format.
 * writeToParcel wraps the two values as fields 1 and 2 inside an object header, and CREATOR reads
 * them back through ParcelReader in the same order: object end first, then headers until that end,
 * then checkEnd. A field that is absent keeps its default, 0 or null.
 */
package app.extra;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.AbstractParcelable;
import app.parcelutil.ParcelReader;
import app.parcelutil.ParcelWriter;

/**
 * Extra data that travels with a field: a version and a text value.
 */
public final class ExtraData extends AbstractParcelable {

    public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<ExtraData>() {
        @Override
        public ExtraData createFromParcel(Parcel parcel) {
            // Fails when the first header is not an object header or its length runs past the
            // parcel.
            int end = ParcelReader.readObjectEnd(parcel);
            int version = 0;
            String value = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readFieldHeader(parcel);
                switch (ParcelReader.getFieldId(header)) {
                    case 1:
                        version = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        value = ParcelReader.readString(parcel, header);
                        break;
                    default:
                        // Ids other than 1 and 2 are skipped by their length, so a parcel with
                        // extra fields still reads.
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.checkEnd(parcel, end);
            return new ExtraData(version, value);
        }

        @Override
        public ExtraData[] newArray(int size) {
            return new ExtraData[size];
        }
    };

    final int version;

    final String value;

    public ExtraData(int version, String value) {
        this.version = version;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, version);
        // A null value is left out rather than written empty, so the reader keeps its default
        // null.
        ParcelWriter.writeString(dest, 2, value, false);
        ParcelWriter.endObject(dest, beginObjectHeader);
    }
}
