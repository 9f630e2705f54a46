/*
 * Parcelable model of one promoted app, filled by Gson from the server JSON; Banner reads its
 * name, first description, install text and link.
 */
package com.app.media.moneitizing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promoted app of an advertisement, as the ad-settings server describes it.
 */
public class AppData implements Parcelable {
    private String id;
    private String packageName;
    private String name;
    private String icon;
    private String banner;
    private String desc1;
    private String desc2;
    private String desc3;
    private String desc4;
    private String desc5;
    /**
     * Optional; Banner keeps the layout's button label when this is null.
     */
    private String installText;
    /**
     * The link Banner opens on a tap, passed to Uri.parse, so it must be non-null for the tap to
     * work.
     */
    private String utpLink;

    /**
     * There is no public constructor, so instances come from Gson, which can build objects without
     * one, or from CREATOR. All twelve fields are strings, so a reordering here or in
     * writeToParcel would not fail; it would silently move values into the wrong fields.
     */
    protected AppData(Parcel in) {
        id = in.readString();
        packageName = in.readString();
        name = in.readString();
        icon = in.readString();
        banner = in.readString();
        desc1 = in.readString();
        desc2 = in.readString();
        desc3 = in.readString();
        desc4 = in.readString();
        desc5 = in.readString();
        installText = in.readString();
        utpLink = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(banner);
        dest.writeString(desc1);
        dest.writeString(desc2);
        dest.writeString(desc3);
        dest.writeString(desc4);
        dest.writeString(desc5);
        dest.writeString(installText);
        dest.writeString(utpLink);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getDesc3() {
        return desc3;
    }

    public String getDesc4() {
        return desc4;
    }

    public String getDesc5() {
        return desc5;
    }

    public String getInstallText() {
        return installText;
    }

    public String getUTPLink() {
        return utpLink;
    }
}
