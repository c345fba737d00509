/*
 * Holds one notice as the server sends it: most fields stay as the strings received, while the seq
 * and type setters parse their input into ints. NaverNoticeUtil joins the exposure date and time
 * pairs into a display window, uses seq as the preference key for confirm and close state, and
 * compares updateVersion with the app's versionCode. NaverNoticeUtil also stores a whole instance
 * through ObjectSerializer, which is what Serializable is for. Parcelable lets an instance travel
 * in Intents or Bundles, so writeToParcel and CREATOR must keep the same field order.
 */
package com.nhn.android.navernotice;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 네이버 공지 데이터 */
public class NaverNoticeData implements Parcelable, Serializable {
    /**
     * Notice number; NaverNoticeUtil turns it into the string key under which this notice's
     * confirm flag and close option are saved.
     */
    int seq;
    int type;
    String closeOPT;
    String provide;
    String title;
    String content;
    String body;
    String linkURL;
    /**
     * Parsed with Integer.parseInt and compared with the installed versionCode, so it must hold a
     * plain integer string.
     */
    String updateVersion;
    String required;
    String updateVersionName;
    String osVersion;
    /**
     * Exposure window parts: NaverNoticeUtil joins date and time with a space and parses them as
     * yyyy-MM-dd HH:mm, so an empty date or time makes that bound 0.
     */
    String expsStartDate;
    String expsEndDate;
    String expsStartTime;
    String expsEndTime;
    /**
     * Compared case-insensitively with "Y" to decide whether the update may be opened in the app
     * store app.
     */
    String appstoreYn;

    boolean validNotice;

    public String getAppStoreYN() {
        return this.appstoreYn;
    }

    public String getBody() {
        return body;
    }

    public String getCloseOPT() {
        return closeOPT;
    }

    public String getContent() {
        return content;
    }

    public String getExpsEndDate() {
        return expsEndDate;
    }

    public String getExpsEndTime() {
        return expsEndTime;
    }

    public String getExpsStartDate() {
        return expsStartDate;
    }

    public String getExpsStartTime() {
        return expsStartTime;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getProvide() {
        return provide;
    }

    public String getRequired() {
        return required;
    }

    public int getSeq() {
        return seq;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateVersionName() {
        return updateVersionName;
    }

    public boolean getValidNotice() {
        return this.validNotice;
    }

    public void setAppStoreYN(String aValue) {
        this.appstoreYn = aValue;
    }

    public void setBody(String aBody) {
        this.body = aBody;
    }

    public void setCloseOp(String aValue) {
        this.closeOPT = aValue;
    }

    public void setContent(String aContent) {
        this.content = aContent;
    }

    public void setExpsEndDate(String aExpsEndDate) {
        this.expsEndDate = aExpsEndDate;
    }

    public void setExpsEndTime(String aExpsEndTime) {
        this.expsEndTime = aExpsEndTime;
    }

    public void setExpsStartDate(String aExpsStartDate) {
        this.expsStartDate = aExpsStartDate;
    }

    public void setExpsStartTime(String aExpsStartTime) {
        this.expsStartTime = aExpsStartTime;
    }

    public void setLinkURL(String aLinkURL) {
        this.linkURL = aLinkURL;
    }

    public void setOsVersion(String aOsVersion) {
        this.osVersion = aOsVersion;
    }

    public void setProvide(String aProvide) {
        this.provide = aProvide;
    }

    public void setRequired(String aRequired) {
        this.required = aRequired;
    }

    public void setSeq(String aSeq) {
        // Throws NumberFormatException for null or non-numeric input and leaves the previous seq
        // unchanged.
        this.seq = Integer.parseInt(aSeq);
    }

    public void setTitle(String aTitle) {
        this.title = aTitle;
    }

    public void setType(String aType) {
        // Same parsing rule as setSeq: "2" gives 2, while "two" throws and leaves type as it was.
        this.type = Integer.parseInt(aType);
    }

    public void setUpdateVersion(String aUpdateVersion) {
        this.updateVersion = aUpdateVersion;
    }

    public void setUpdateVersionName(String aUpdateVersionName) {
        this.updateVersionName = aUpdateVersionName;
    }

    public void setValidNotice(boolean aNotice) {
        this.validNotice = aNotice;
    }

    @Override
    public String toString() {
        // Only seq is printed, so two notices with equal seq print the same.
        return "Seq: " + this.seq;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, because createFromParcel reads the fields back in
        // exactly this order. A field added here must be added at the same position there.
        dest.writeInt(this.seq);
        dest.writeInt(this.type);
        dest.writeString(this.closeOPT);
        dest.writeString(this.provide);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.body);
        dest.writeString(this.linkURL);
        dest.writeString(this.updateVersion);
        dest.writeString(this.required);
        dest.writeString(this.updateVersionName);
        dest.writeString(this.osVersion);
        dest.writeString(this.expsStartDate);
        dest.writeString(this.expsEndDate);
        dest.writeString(this.expsStartTime);
        dest.writeString(this.expsEndTime);
        dest.writeString(this.appstoreYn);
        // writeValue boxes the boolean as a Boolean, which matches the readValue cast in CREATOR.
        dest.writeValue(this.validNotice);
    }

    public static final Parcelable.Creator<NaverNoticeData> CREATOR
            = new Parcelable.Creator<NaverNoticeData>() {
        @Override
        public NaverNoticeData createFromParcel(Parcel in) {
            NaverNoticeData data = new NaverNoticeData();
            // Fields are assigned directly instead of through the setters, so seq and type come
            // back as ints without being parsed again.
            data.seq = in.readInt();
            data.type= in.readInt();
            data.closeOPT = in.readString();
            data.provide = in.readString();
            data.title = in.readString();
            data.content = in.readString();
            data.body = in.readString();
            data.linkURL = in.readString();
            data.updateVersion = in.readString();
            data.required = in.readString();
            data.updateVersionName = in.readString();
            data.osVersion = in.readString();
            data.expsStartDate = in.readString();
            data.expsEndDate = in.readString();
            data.expsStartTime = in.readString();
            data.expsEndTime = in.readString();
            data.appstoreYn = in.readString();
            // readValue with a null class loader is enough for a Boolean, and the cast result is
            // unboxed into the primitive field.
            data.validNotice = (Boolean) in.readValue(null);
            return data;
        }

        @Override
        public NaverNoticeData[] newArray(int size) {
            return new NaverNoticeData[size];
        }
    };
}
