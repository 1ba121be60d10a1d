/*
 * Stores entries as a two-level map from group key to entry key to Field, built from a list of
 * EntryGroup objects and a required tag. The constructor copies every SingleEntry into per-group
 * hash maps and then binds each Field back to the new bundle. For parceling, the map is turned
 * back into EntryGroup objects and written as field 1 version, field 2 the group list and field 3
 * the tag, the ids EntryBundleCreator reads.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.MappedResponse.Field;
import app.parcelutil.AbstractParcelable;
import app.parcelutil.ParcelWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A bundle of entries mapped by group id and key.
 */
public final class EntryBundle extends AbstractParcelable {

    public static final Parcelable.Creator<EntryBundle> CREATOR = new EntryBundleCreator();

    final int version;

    /**
     * Both outer and inner maps are HashMaps, so iteration order of groups and entries is
     * unspecified.
     */
    private final HashMap<String, Map<String, Field<?, ?>>> entries;

    private final String tag;

    EntryBundle(int version, ArrayList<EntryGroup> entries, String tag) {
        this.version = version;

        // When two groups share a key the later replaces the earlier, and the same holds for
        // duplicate entry keys inside a group.
        HashMap<String, Map<String, Field<?, ?>>> values = new HashMap<>();
        for (EntryGroup group : entries) {
            String key = group.key;
            HashMap<String, Field<?, ?>> groupBundle = new HashMap<>();
            // A group whose entry list is null throws NullPointerException here.
            for (SingleEntry e : Objects.requireNonNull(group.entries)) {
                groupBundle.put(e.key, e.value);
            }
            values.put(key, groupBundle);
        }
        this.entries = values;
        this.tag = Objects.requireNonNull(tag);

        // Runs after entries and tag are set, so each Field is bound to a fully built bundle.
        bindAll();
    }

    /** Returns the tag associated with the bundle. */
    public final String getTag() {
        return tag;
    }

    /**
     * Returns the stored inner map, not a copy, so changes through it affect the bundle; an
     * unknown key gives null.
     */
    public final Map<String, Field<?, ?>> getGroup(String key) {
            return entries.get(key);
    }

    /** Binds every field of every group to this bundle. */
    public final void bindAll() {
        for (String groupKey : entries.keySet()) {
            Map<String, Field<?, ?>> group = entries.get(groupKey);
            for (final String key : group.keySet()) {
                final Field<?, ?> value = group.get(key);
                value.bindTo(this);
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        for (String groupKey : entries.keySet()) {
            builder.append(groupKey).append(":").append("\n");
            Map<String, Field<?, ?>> groupBundle = entries.get(groupKey);
            for (String key : groupBundle.keySet()) {
                builder.append("  ")
                        .append(key)
                        .append(": ")
                        .append(groupBundle.get(key));
            }
        }
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int beginObjectHeader = ParcelWriter.beginObject(dest);
        ParcelWriter.writeInt(dest, 1, version);

        // Each rebuilt group comes from the two-argument EntryGroup constructor, so it is written
        // with version 1.
        ArrayList<EntryGroup> proxyGroups = new ArrayList<>();
        for (String groupKey : entries.keySet()) {
            proxyGroups.add(new EntryGroup(groupKey, entries.get(groupKey)));
        }
        ParcelWriter.writeTypedList(dest, 2, proxyGroups, false);

        ParcelWriter.writeString(dest, 3, tag, false);

        ParcelWriter.endObject(dest, beginObjectHeader);
    }
}
