package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.extra.ExtraData;
import app.parcelutil.AbstractParcelable;
import app.parcelutil.ParcelWriter;

/**
 * A response whose values are described by fields, mapped by group and key in an EntryBundle.
 */
public abstract class MappedResponse {

    /**
     * Describes one value of a response: its input and output types, whether each is an array,
     * its name, its size and its type name. A field read from a bundle is bound to that bundle.
     *
     * @param <I> the type the value is read as
     * @param <O> the type the value is handed out as
     */
    public static class Field<I, O> extends AbstractParcelable {

        public static final Parcelable.Creator<Field> CREATOR = new FieldSetCreator();

        final int version;

        final int inType;

        final boolean inArray;

        final int outType;

        final boolean outArray;

        final String name;

        final int size;

        final String typeName;

        final ExtraData extra;

        EntryBundle bundle;

        /** Arguments follow the field ids 1 to 9 that writeToParcel gives them. */
        Field(int version, int inType, boolean inArray, int outType, boolean outArray, String name,
                int size, String typeName, ExtraData extra) {
            this.version = version;
            this.inType = inType;
            this.inArray = inArray;
            this.outType = outType;
            this.outArray = outArray;
            this.name = name;
            this.size = size;
            this.typeName = typeName;
            this.extra = extra;
        }

        /** Binds the field to the bundle that holds it. */
        public final void bindTo(EntryBundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public String toString() {
            return name + " (" + typeName + ")\n";
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            int beginObjectHeader = ParcelWriter.beginObject(dest);
            ParcelWriter.writeInt(dest, 1, version);
            ParcelWriter.writeInt(dest, 2, inType);
            ParcelWriter.writeBoolean(dest, 3, inArray);
            ParcelWriter.writeInt(dest, 4, outType);
            ParcelWriter.writeBoolean(dest, 5, outArray);
            ParcelWriter.writeString(dest, 6, name, false);
            ParcelWriter.writeInt(dest, 7, size);
            ParcelWriter.writeString(dest, 8, typeName, false);
            ParcelWriter.writeParcelable(dest, 9, extra, flags, false);

            ParcelWriter.endObject(dest, beginObjectHeader);
        }
    }
}
