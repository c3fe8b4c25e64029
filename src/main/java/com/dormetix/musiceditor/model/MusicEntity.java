/*
 * Parcelable, so an instance can be written into a Parcel and rebuilt from it. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order and types, or every
 * later field reads the wrong bytes. The getters return the fields as stored, with no conversion
 * of the text duration or date.
 */
package com.dormetix.musiceditor.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file: its name, artist, path, cover path, duration (milliseconds, as a string), size
 * in bytes and modification date (milliseconds, as a string), and the list's check flag.
 */
public class MusicEntity implements Parcelable {
    public String nameAudio;
    public String nameArtist;
    public String path;
    public String pathImage;
    public String duration;
    public long size;
    public String dateModifier;
    /**
     * Starts false for a newly built entity; a parcel carries its current value.
     */
    public boolean check;

    public MusicEntity(String nameAudio, String nameArtist, String path, String pathImage, String duration, long size, String dateModifier) {
        this.nameAudio = nameAudio;
        this.nameArtist = nameArtist;
        this.path = path;
        this.pathImage = pathImage;
        this.duration = duration;
        this.size = size;
        this.dateModifier = dateModifier;
    }

    protected MusicEntity(Parcel in) {
        // Java evaluates the arguments left to right, so the four strings, the duration, the long
        // and the last string are read in writeToParcel's order.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readLong(), in.readString());
        // The flag was written last, as one byte, so it is read after the constructor's fields.
        check = in.readByte() != 0;
    }

    public static final Creator<MusicEntity> CREATOR = new Creator<MusicEntity>() {
        @Override
        public MusicEntity createFromParcel(Parcel in) {
            return new MusicEntity(in);
        }

        @Override
        public MusicEntity[] newArray(int size) {
            return new MusicEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameAudio);
        dest.writeString(nameArtist);
        dest.writeString(path);
        dest.writeString(pathImage);
        dest.writeString(duration);
        dest.writeLong(size);
        dest.writeString(dateModifier);
        // A boolean goes in as a byte, 1 for checked and 0 otherwise.
        dest.writeByte((byte) (check ? 1 : 0));
    }

    public String getNameAudio() {
        return nameAudio;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public String getPath() {
        return path;
    }

    public String getPathImage() {
        return pathImage;
    }

    public String getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public String getDateModifier() {
        return dateModifier;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
