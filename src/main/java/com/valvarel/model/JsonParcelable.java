package com.valvarel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvarel.util.base.JsonUtils;

/**
 * A model that goes into a Parcel as its JSON, the same form the server sends it in.
 */
public abstract class JsonParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    protected static <T> Creator<T> creator(final Class<T> clazz) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return JsonUtils.fromJson(source.readString(), clazz);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(clazz, size);
            }
        };
    }
}
