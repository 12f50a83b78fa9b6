/*
 * Describes one screen's setup: its content and drawer URLs, top and bottom tab menus, toolbar
 * data, tracking hash, orientation and two display flags. It is Parcelable so the whole setup can
 * be passed between components. Tab lists start null and are created on the first add. Their
 * getters return the live lists rather than copies. writeToParcel and the Parcel constructor must
 * keep the same field order, because the parcel stores values by position with no names.
 */
package com.quanetia.caramel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Component implements Parcelable {

    private String drawerUrl;
    private List<CaramelMenu> tabsList;
    private List<CaramelMenu> bottomTabsList;
    private ToolbarData toolbarData;
    private String url;
    private String trackingHash;
    private String orientation;
    /**
     * Defaults to false, so the banner is off unless it is set explicitly.
     */
    private boolean shouldDisplayAdBanner;
    /**
     * Pull-to-refresh is on by default. The no-arg constructor keeps this default, while the
     * Parcel constructor replaces it with the stored byte.
     */
    private boolean allowPullToRefresh = true;

    public Component() {}

    public String getDrawerUrl() {
        return drawerUrl;
    }

    public void setDrawerUrl(String drawerUrl) {
        this.drawerUrl = drawerUrl;
    }

    /**
     * Stays null until addTab is first called, so callers must check for null, not just for an
     * empty list.
     */
    public List<CaramelMenu> getTabsList() {
        return tabsList;
    }

    public void addTab(CaramelMenu menuItem) {
        if(tabsList==null){
            tabsList = new ArrayList<>();
        }
        tabsList.add(menuItem);
    }

    public void addBottomTab(CaramelMenu menuItem) {
        if(bottomTabsList ==null){
            bottomTabsList = new ArrayList<>();
        }
        bottomTabsList.add(menuItem);
    }

    public ToolbarData getToolbarData() {
        return toolbarData;
    }

    public void setToolbarData(ToolbarData toolbarData) {
        this.toolbarData = toolbarData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShouldDisplayAdBanner() {
        return shouldDisplayAdBanner;
    }

    public void setShouldDisplayAdBanner(boolean shouldDisplayAdBanner) {
        this.shouldDisplayAdBanner = shouldDisplayAdBanner;
    }

    public String getTrackingHash() {
        return trackingHash;
    }

    public void setTrackingHash(String trackingHash) {
        this.trackingHash = trackingHash;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * Like the top tabs, this stays null until addBottomTab is first called.
     */
    public List<CaramelMenu> getBottomTabsList() {
        return bottomTabsList;
    }

    public boolean isAllowPullToRefresh() {
        return allowPullToRefresh;
    }

    public void setAllowPullToRefresh(boolean allowPullToRefresh) {
        this.allowPullToRefresh = allowPullToRefresh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.drawerUrl);
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null, so an absent tab list stays null after unparcelling.
        dest.writeTypedList(this.tabsList);
        dest.writeTypedList(this.bottomTabsList);
        // The toolbar data may be null; writeParcelable records a null marker, and readParcelable
        // then returns null.
        dest.writeParcelable(this.toolbarData, flags);
        dest.writeString(this.url);
        dest.writeString(this.trackingHash);
        dest.writeString(this.orientation);
        // Each boolean takes one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.shouldDisplayAdBanner ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowPullToRefresh ? (byte) 1 : (byte) 0);
    }

    protected Component(Parcel in) {
        this.drawerUrl = in.readString();
        this.tabsList = in.createTypedArrayList(CaramelMenu.CREATOR);
        this.bottomTabsList = in.createTypedArrayList(CaramelMenu.CREATOR);
        // ToolbarData's class loader is passed so its CREATOR can be found when the nested object
        // is rebuilt.
        this.toolbarData = in.readParcelable(ToolbarData.class.getClassLoader());
        this.url = in.readString();
        this.trackingHash = in.readString();
        this.orientation = in.readString();
        this.shouldDisplayAdBanner = in.readByte() != 0;
        this.allowPullToRefresh = in.readByte() != 0;
    }

    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel source) {
            return new Component(source);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };
}
