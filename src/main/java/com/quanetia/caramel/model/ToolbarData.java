/*
 * A toolbar title plus an optional menu item, Parcelable so it can be nested inside Component. The
 * title is fixed at construction, while the menu item can be set later. writeToParcel and the
 * Parcel constructor both use the order title, then menu item.
 */
package com.quanetia.caramel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class ToolbarData implements Parcelable {

    String title;
    CaramelMenu menuItem;

    public ToolbarData(String title) {
        this.title = title;
    }

    @Nullable
    public CaramelMenu getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(CaramelMenu menuItem) {
        this.menuItem = menuItem;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeParcelable(this.menuItem, flags);
    }

    protected ToolbarData(Parcel in) {
        this.title = in.readString();
        // CaramelMenu's class loader lets its CREATOR be found; a null item written by
        // writeParcelable comes back as null.
        this.menuItem = in.readParcelable(CaramelMenu.class.getClassLoader());
    }

    public static final Parcelable.Creator<ToolbarData> CREATOR = new Parcelable.Creator<ToolbarData>() {
        @Override
        public ToolbarData createFromParcel(Parcel source) {
            return new ToolbarData(source);
        }

        @Override
        public ToolbarData[] newArray(int size) {
            return new ToolbarData[size];
        }
    };
}
