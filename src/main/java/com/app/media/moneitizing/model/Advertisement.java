/*
 * Parcelable model of the server's advertisement answer, filled by Gson from JSON and passed
 * between components through Parcels.
 */
package com.app.media.moneitizing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The ad-settings server's answer for a package: the add state picks the ad network (1 AdMob,
 * 2 Facebook) and the apps are the ones the promotion shows.
 */
public class Advertisement implements Parcelable {
    /**
     * No setters exist, so only Gson or the Parcel constructor gives these fields values.
     */
    private String id;
    private int addState;
    private ArrayList<AppData> apps;

    public Advertisement() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
     * field.
     */
    protected Advertisement(Parcel in) {
        id = in.readString();
        addState = in.readInt();
        apps = in.createTypedArrayList(AppData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(addState);
        // A null apps list is written as a null list, and createTypedArrayList gives null back for
        // it.
        dest.writeTypedList(apps);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Advertisement> CREATOR = new Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel in) {
            return new Advertisement(in);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };

    public String getId() {
        return id;
    }

    public int getAddState() {
        return addState;
    }

    public ArrayList<AppData> getApps() {
        return apps;
    }
}
