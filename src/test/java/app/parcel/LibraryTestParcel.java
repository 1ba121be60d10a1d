package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.BadParcelableException;
import android.os.Parcel;

import app.extra.ExtraData;
import app.parcel.MappedResponse.Field;
import app.parcelutil.ParcelWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTestParcel {

    private static Field<?, ?> field(String name, int size) {
        return new Field<>(1, 7, false, 11, true, name, size, "java.lang.String",
                new ExtraData(2, name + " extra"));
    }

    private static EntryGroup group(String key, String... entryKeys) {
        ArrayList<SingleEntry> entries = new ArrayList<>();
        for (int i = 0; i < entryKeys.length; i++) {
            entries.add(new SingleEntry(entryKeys[i], field(key + "." + entryKeys[i], i)));
        }
        return new EntryGroup(1, key, entries);
    }

    private static EntryBundle bundle() {
        return new EntryBundle(1,
                new ArrayList<>(Arrays.asList(group("user", "id", "name"), group("scores", "day"))),
                "tagged");
    }

    @Test
    public void bundleAndResultComeBackFromAParcel() {
        Parcel data = Parcel.obtain();
        data.writeString("payload");
        data.writeInt(42);
        Parcel parcel = Parcel.obtain();
        new Result(3, data, bundle()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Result result = Result.CREATOR.createFromParcel(parcel);

        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertEquals(3, result.version);
        assertEquals("payload", result.data.readString());
        assertEquals(42, result.data.readInt());
        EntryBundle read = result.bundle;
        assertEquals("tagged", read.getTag());
        assertNull(read.getGroup("missing"));
        Map<String, Field<?, ?>> user = read.getGroup("user");
        assertEquals(new HashSet<>(Arrays.asList("id", "name")), user.keySet());
        assertEquals(new HashSet<>(Arrays.asList("day")), read.getGroup("scores").keySet());
        Field<?, ?> name = user.get("name");
        assertEquals(1, name.version);
        assertEquals(7, name.inType);
        assertEquals(false, name.inArray);
        assertEquals(11, name.outType);
        assertTrue(name.outArray);
        assertEquals("user.name", name.name);
        assertEquals(1, name.size);
        assertEquals("java.lang.String", name.typeName);
        assertNotNull(name.extra);
        // Every field read back is bound to the bundle that holds it.
        assertSame(read, name.bundle);
        assertSame(read, user.get("id").bundle);
        assertSame(read, read.getGroup("scores").get("day").bundle);
    }

    @Test
    public void aParcelCutShortIsRefused() {
        Parcel whole = Parcel.obtain();
        bundle().writeToParcel(whole, 0);
        Parcel cut = Parcel.obtain();
        cut.appendFrom(whole, 0, whole.dataSize() - 12);
        cut.setDataPosition(0);

        assertThrows(BadParcelableException.class, () -> EntryBundle.CREATOR.createFromParcel(cut));
    }

    @Test
    public void unknownFieldsAreSkipped() {
        Parcel parcel = Parcel.obtain();
        int begin = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeString(parcel, 40, "from a newer writer", false);
        ParcelWriter.writeInt(parcel, 1, 5);
        ParcelWriter.writeParcelable(parcel, 41, new ExtraData(1, "nested"), 0, false);
        ParcelWriter.writeString(parcel, 2, "key", false);
        ParcelWriter.writeInt(parcel, 42, 9);
        ParcelWriter.endObject(parcel, begin);
        parcel.setDataPosition(0);

        EntryGroup group = EntryGroup.CREATOR.createFromParcel(parcel);

        assertEquals(5, group.version);
        assertEquals("key", group.key);
        assertNull(group.entries);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void aFieldRunningPastTheObjectsEndIsRefused() {
        Parcel parcel = Parcel.obtain();
        int begin = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, 5);
        int keyAt = parcel.dataPosition();
        ParcelWriter.writeString(parcel, 2, "key", false);
        ParcelWriter.endObject(parcel, begin);
        // The object now says it ends just after the key's header, inside the key.
        parcel.setDataPosition(begin - 4);
        parcel.writeInt(keyAt + 4 - begin);
        parcel.setDataPosition(0);

        assertThrows(BadParcelableException.class, () -> EntryGroup.CREATOR.createFromParcel(parcel));
    }
}
