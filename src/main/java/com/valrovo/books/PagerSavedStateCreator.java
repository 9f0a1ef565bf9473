package com.valrovo.books;

import android.os.Parcel;
import android.os.Parcelable;

final class PagerSavedStateCreator implements Parcelable.ClassLoaderCreator {
    PagerSavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        return new ViewPager.SavedState(in, null);
    }

    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        return new ViewPager.SavedState(in, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ViewPager.SavedState[size];
    }
}
