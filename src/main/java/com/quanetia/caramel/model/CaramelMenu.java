/*
 * Menu entry made of a title, a navigation URL and an optional image. It has no setters and is
 * Parcelable, so it can be nested inside Component and ToolbarData. The Parcel constructor reads
 * the three strings in the same order that writeToParcel writes them. Reordering one side without
 * the other would silently swap fields.
 */
package com.quanetia.caramel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CaramelMenu implements Parcelable {

    private String title;
    private String image;
    private String navigationUrl;

    public CaramelMenu(@NonNull String title, @NonNull String navigationUrl) {
        // Leaves image null, so getImage must be null-checked for entries built this way.
        this(title, navigationUrl, null);
    }

    public CaramelMenu(@NonNull String title, @NonNull String navigationUrl, @Nullable String image) {
        this.title = title;
        this.image = image;
        this.navigationUrl = navigationUrl;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getImage() {
        return image;
    }

    @NonNull
    public String getNavigationUrl() {
        return navigationUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Image may be null; writeString accepts null and readString gives null back, so an absent
        // image survives the round trip.
        dest.writeString(this.image);
        dest.writeString(this.navigationUrl);
    }

    protected CaramelMenu(Parcel in) {
        this.title = in.readString();
        this.image = in.readString();
        this.navigationUrl = in.readString();
    }

    public static final Creator<CaramelMenu> CREATOR = new Creator<CaramelMenu>() {
        @Override
        public CaramelMenu createFromParcel(Parcel source) {
            return new CaramelMenu(source);
        }

        @Override
        public CaramelMenu[] newArray(int size) {
            return new CaramelMenu[size];
        }
    };
}
