/*
 * Holds one keyed group of SingleEntry items in parcelable form, written as field 1 version, field
 * 2 key and field 3 the entry list, the layout EntryGroupCreator reads back.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.MappedResponse.Field;
import app.parcelutil.AbstractParcelable;
import app.parcelutil.ParcelWriter;

import java.util.ArrayList;
import java.util.Map;

public final class EntryGroup extends AbstractParcelable {

    public static final Parcelable.Creator<EntryGroup> CREATOR = new EntryGroupCreator();

    final int version;

    final String key;

    final ArrayList<SingleEntry> entries;

    /**
     * Used when reading from a parcel; the list is kept as given.
     */
    EntryGroup(int version, String key, ArrayList<SingleEntry> entries) {
        this.version = version;
        this.key = key;
        this.entries = entries;
    }

    /**
     * Used by EntryBundle when writing: it flattens a map into SingleEntry items with version 1,
     * and a null map leaves entries null.
     */
    EntryGroup(String key, Map<String, Field<?, ?>> values) {
        this.version = 1;
        this.key = key;

        ArrayList<SingleEntry> entries = null;
        if (values != null) {
            entries = new ArrayList<>();
            // Item order follows the map's iteration order.
            for (String entryKey : values.keySet()) {
                entries.add(new SingleEntry(entryKey, values.get(entryKey)));
            }
        }
        this.entries = entries;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, version);
        ParcelWriter.writeString(dest, 2, key, false);
        ParcelWriter.writeTypedList(dest, 3, entries, false);

        ParcelWriter.endObject(dest, beginObjectHeader);
    }
}
