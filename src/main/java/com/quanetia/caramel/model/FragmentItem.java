package com.quanetia.caramel.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

/**
 * Names a fragment to render (class, tag and arguments), so it can travel in an intent and be
 * built by the activity that receives it.
 */
public class FragmentItem implements Parcelable {

    private String className;
    private String tag;
    private Bundle args;

    public FragmentItem(String className, String tag, Bundle args) {
        this.className = className;
        this.tag = tag;
        this.args = args;
    }

    /**
     * Builds a new instance of the named class with the arguments set on it.
     */
    public Fragment createFragment(Context context) {
        return Fragment.instantiate(context, className, args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeString(this.tag);
        dest.writeBundle(this.args);
    }

    /**
     * Reads in the order writeToParcel writes: className, tag, args.
     */
    protected FragmentItem(Parcel in) {
        this.className = in.readString();
        this.tag = in.readString();
        this.args = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<FragmentItem> CREATOR = new Creator<FragmentItem>() {
        @Override
        public FragmentItem createFromParcel(Parcel source) {
            return new FragmentItem(source);
        }

        @Override
        public FragmentItem[] newArray(int size) {
            return new FragmentItem[size];
        }
    };
}
