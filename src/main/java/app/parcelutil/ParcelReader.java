package app.parcelutil;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the tagged-field format written by ParcelWriter. A creator calls readObjectEnd, then
 * reads field headers until the end it returned, reading each known field and skipping the others,
 * and finally checkEnd. A parcel that does not hold what its headers say is refused with
 * BadParcelableException.
 */
public class ParcelReader {

    /** Reads an object header; returns the position where the object ends. */
    public static int readObjectEnd(Parcel parcel) {
        int header = readFieldHeader(parcel);
        if (getFieldId(header) != ParcelWriter.OBJECT_ID) {
            throw new BadParcelableException(
                    "Expected an object header but got 0x" + Integer.toHexString(header));
        }
        int length = readLength(parcel, header);
        int begin = parcel.dataPosition();
        int end = begin + length;
        if (end < begin || end > parcel.dataSize()) {
            throw new BadParcelableException("Object of " + length + " bytes at " + begin
                    + " runs past the parcel's " + parcel.dataSize() + " bytes");
        }
        return end;
    }

    /** Fails unless the fields read end exactly where the object does. */
    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException(
                    "Object should end at " + end + " but its fields end at " + parcel.dataPosition());
        }
    }

    public static int readFieldHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static void skipField(Parcel parcel, int header) {
        int length = readLength(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + length);
    }

    public static int readInt(Parcel parcel, int header) {
        checkLength(parcel, header, 4);
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        checkLength(parcel, header, 4);
        return parcel.readInt() != 0;
    }

    public static String readString(Parcel parcel, int header) {
        int length = readLength(parcel, header);
        if (length == 0) {
            return null;
        }
        int begin = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(begin + length);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header,
            Parcelable.Creator<T> creator) {
        int length = readLength(parcel, header);
        if (length == 0) {
            return null;
        }
        int begin = parcel.dataPosition();
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(begin + length);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header,
            Parcelable.Creator<T> creator) {
        int length = readLength(parcel, header);
        if (length == 0) {
            return null;
        }
        int begin = parcel.dataPosition();
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(begin + length);
        return value;
    }

    /** Returns the field's bytes as a new parcel, positioned at its start. */
    public static Parcel readParcel(Parcel parcel, int header) {
        int length = readLength(parcel, header);
        if (length == 0) {
            return null;
        }
        int begin = parcel.dataPosition();
        Parcel value = Parcel.obtain();
        value.appendFrom(parcel, begin, length);
        value.setDataPosition(0);
        parcel.setDataPosition(begin + length);
        return value;
    }

    /** Reads the length in the header, or the int after it; a length past the parcel fails. */
    private static int readLength(Parcel parcel, int header) {
        int length = (header & ParcelWriter.LONG_LENGTH) == ParcelWriter.LONG_LENGTH
                ? parcel.readInt()
                : header >>> 16;
        int begin = parcel.dataPosition();
        if (length < 0 || begin + length > parcel.dataSize()) {
            throw new BadParcelableException("Field " + getFieldId(header) + " of " + length
                    + " bytes at " + begin + " runs past the parcel's " + parcel.dataSize() + " bytes");
        }
        return length;
    }

    private static void checkLength(Parcel parcel, int header, int expected) {
        int length = readLength(parcel, header);
        if (length != expected) {
            throw new BadParcelableException("Field " + getFieldId(header) + " should have "
                    + expected + " bytes but has " + length);
        }
    }
}
