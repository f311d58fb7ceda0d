/*
 * Parcelable image item that can point to a drawable resource id, a local path or a URL, and also
 * carries upload progress flags. Only five fields cross a Parcel; the upload fields are not
 * written.
 */
package com.minozo.hefeisport.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LookImageItem implements Parcelable {
    /**
     * Starts at -1 until a resource id is assigned.
     */
    public  int     mResId                                                                  = -1;
    public  String  mImagePath;
    public  String  mImageId;
    public boolean mUseResId                                                                = false;
    public  String  mImageUrl;
    public  int     uploadProgress;
    public  Boolean uploadInit;
    public  Boolean uploadResult;
    public  Boolean uploadFail                                                              = false;

    public LookImageItem() {

    }

    /**
     * Reads fields in the same order that writeToParcel writes them. Changing either order without
     * the other scrambles the restored item.
     */
    protected LookImageItem(Parcel in) {
        mResId = in.readInt();
        mImagePath = in.readString();
        mImageId = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        mUseResId = in.readByte() != 0;
        mImageUrl = in.readString();
    }

    public static final Creator<LookImageItem> CREATOR = new Creator<LookImageItem>() {
        @Override
        public LookImageItem createFromParcel(Parcel in) {
            return new LookImageItem(in);
        }

        @Override
        public LookImageItem[] newArray(int size) {
            return new LookImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes mResId, mImagePath, mImageId, mUseResId and mImageUrl only. A restored item therefore
     * has uploadProgress 0, uploadInit null, uploadResult null and uploadFail false, whatever the
     * original held.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResId);
        dest.writeString(mImagePath);
        dest.writeString(mImageId);
        dest.writeByte((byte) (mUseResId ? 1 : 0));
        dest.writeString(mImageUrl);
    }
}
