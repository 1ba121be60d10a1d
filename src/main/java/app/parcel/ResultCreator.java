package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelutil.ParcelReader;

public final class ResultCreator implements Parcelable.Creator<Result> {
    @Override
    public final Result createFromParcel(Parcel parcel) {
        int RESULT = ParcelReader.readObjectEnd(parcel);
        int VERSION = 0;
        Parcel params = null;
        EntryBundle bundle = null;

        while (parcel.dataPosition() < RESULT) {
            int param = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(param)) {
                case 1:
                    VERSION = ParcelReader.readInt(parcel, param);
                    break;
                case 2:
                    params = ParcelReader.readParcel(parcel, param);
                    break;
                case 3:
                    bundle = ParcelReader.readParcelable(parcel, param, EntryBundle.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, param);
            }
        }

        ParcelReader.checkEnd(parcel, RESULT);
        return new Result(VERSION, params, bundle);
    }

    @Override
    public final Result[] newArray(int size) {
        return new Result[size];
    }
}
