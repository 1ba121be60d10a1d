package app.parcelutil;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes the tagged-field format that ParcelReader reads. An object is a header with the object
 * id and its length, then its fields. Each field is a header int holding the field id in the low
 * 16 bits and the length of its value in bytes in the high 16 bits; when the high bits are all
 * ones the length follows as a separate int. A null value is written as a field of length 0, or
 * left out entirely.
 */
public class ParcelWriter {

    /** Field id of an object header. */
    static final int OBJECT_ID = 0x4F42;

    /** High bits of a header whose length follows as a separate int. */
    static final int LONG_LENGTH = 0xFFFF0000;

    /** Starts an object; returns the position to hand to endObject. */
    public static int beginObject(Parcel dest) {
        return beginField(dest, OBJECT_ID);
    }

    /** Ends an object begun at the given position, filling in its length. */
    public static void endObject(Parcel dest, int begin) {
        endField(dest, begin);
    }

    public static void writeInt(Parcel dest, int id, int value) {
        writeHeader(dest, id, 4);
        dest.writeInt(value);
    }

    public static void writeBoolean(Parcel dest, int id, boolean value) {
        writeHeader(dest, id, 4);
        dest.writeInt(value ? 1 : 0);
    }

    public static void writeString(Parcel dest, int id, String value, boolean writeNull) {
        if (value == null) {
            writeNull(dest, id, writeNull);
            return;
        }
        int begin = beginField(dest, id);
        dest.writeString(value);
        endField(dest, begin);
    }

    public static void writeParcelable(Parcel dest, int id, Parcelable value, int flags,
            boolean writeNull) {
        if (value == null) {
            writeNull(dest, id, writeNull);
            return;
        }
        int begin = beginField(dest, id);
        value.writeToParcel(dest, flags);
        endField(dest, begin);
    }

    public static <T extends Parcelable> void writeTypedList(Parcel dest, int id, List<T> value,
            boolean writeNull) {
        if (value == null) {
            writeNull(dest, id, writeNull);
            return;
        }
        int begin = beginField(dest, id);
        dest.writeTypedList(value);
        endField(dest, begin);
    }

    /** Writes the whole content of another parcel as the field's value. */
    public static void writeParcel(Parcel dest, int id, Parcel value, boolean writeNull) {
        if (value == null) {
            writeNull(dest, id, writeNull);
            return;
        }
        int begin = beginField(dest, id);
        dest.appendFrom(value, 0, value.dataSize());
        endField(dest, begin);
    }

    private static void writeNull(Parcel dest, int id, boolean writeNull) {
        if (writeNull) {
            writeHeader(dest, id, 0);
        }
    }

    private static void writeHeader(Parcel dest, int id, int length) {
        if (length >= 0xFFFF) {
            dest.writeInt(LONG_LENGTH | id);
            dest.writeInt(length);
        } else {
            dest.writeInt((length << 16) | id);
        }
    }

    /** Writes a long-form header whose length is filled in by endField. */
    private static int beginField(Parcel dest, int id) {
        dest.writeInt(LONG_LENGTH | id);
        dest.writeInt(0);
        return dest.dataPosition();
    }

    private static void endField(Parcel dest, int begin) {
        int end = dest.dataPosition();
        dest.setDataPosition(begin - 4);
        dest.writeInt(end - begin);
        dest.setDataPosition(end);
    }
}
