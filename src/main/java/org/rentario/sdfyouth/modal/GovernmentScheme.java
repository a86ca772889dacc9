/*
 * Models one scheme or notification entry that can be passed between Android components either as
 * Serializable or as Parcelable. getCategoryName turns the category code constants into display
 * labels. The Parcel constructor and writeToParcel must read and write the same fields in the same
 * order, with the boolean packed into one byte.
 */
package org.rentario.sdfyouth.modal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GovernmentScheme implements Serializable, Parcelable{

    // IDs of the scheme categories
    public static final String CATEGORY_ID_NONE="0";
    public static final String CATEGORY_ID_GOVT_JOB_MAIN="1";
    public static final String CATEGORY_ID_NOTIFICATION_SPORTS="2";
    public static final String CATEGORY_ID_NOTIFICATION_OTHERS="3";
    public static final String CATEGORY_ID_NOTIFICATION_GOVT_JOB="4";
    // How a scheme can be applied for
    public static final String APPLY_ONLINE="online";
    public static final String APPLY_OFFLINE="offline";
    public static final String APPLY_NONE="none";

    private int schemeId;
    private String title;
    private String description;
    private String createdAt;
    private String updatedAt;
    private String schemeUrl;
    private String applyTypeOnlineOffline;
    /**
     * Travels through a Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean schemeStatus;
    private String schemeCategoryId; // sports/ job/ others

    private String serverAcceptedData;

    /**
     * Leaves every field at its default: 0 for the id, null for the strings, false for the status.
     */
    public GovernmentScheme() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must be added at
     * the same position in both, or every later value shifts into the wrong field.
     */
    public GovernmentScheme(Parcel in) {
        schemeId = in.readInt();
        title = in.readString();
        description = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        schemeUrl = in.readString();
        applyTypeOnlineOffline = in.readString();
        // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        schemeStatus = in.readByte() != 0;
        schemeCategoryId = in.readString();
        serverAcceptedData = in.readString();
    }

    public String getApplyTypeOnlineOffline() {
        return applyTypeOnlineOffline;
    }

    public void setApplyTypeOnlineOffline(String applyTypeOnline) {
        this.applyTypeOnlineOffline = applyTypeOnline;
    }


    public String getSchemeCategoryId() {
        return schemeCategoryId;
    }

    public void setSchemeCategoryId(String schemeCategoryId) {
        this.schemeCategoryId = schemeCategoryId;
    }

    public int getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(int schemeId) {
        this.schemeId = schemeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public boolean getSchemeStatus() {
        return schemeStatus;
    }

    public void setSchemeStatus(boolean schemeStatus) {
        this.schemeStatus = schemeStatus;
    }

    public String getServerAcceptedData() {
        return serverAcceptedData;
    }

    public void setServerAcceptedData(String serverAcceptedData) {
        this.serverAcceptedData = serverAcceptedData;
    }

    /***
     *
     * @param schemeCategory must be an string in "number" format eg. "4" not "four"
     * @return display name of the category, or an empty string if it is unknown
     */
    public static String getCategoryName(String schemeCategory) {
        // Needed because a switch on a null String throws NullPointerException.
        if(schemeCategory==null) {
            return "";
        }
        String categoryName="";
        // Matching is by exact text: "4" gives "Notification Govt", while "04", " 4" or
        // CATEGORY_ID_NONE's "0" match no case and leave the empty name.
        switch (schemeCategory) {
            case CATEGORY_ID_GOVT_JOB_MAIN:
                categoryName="Govt.";
                break;
            case CATEGORY_ID_NOTIFICATION_GOVT_JOB:
                categoryName="Notification Govt";
                break;
            case CATEGORY_ID_NOTIFICATION_SPORTS:
                categoryName="Sports";
                break;
            case CATEGORY_ID_NOTIFICATION_OTHERS:
                categoryName="Other";
                break;
        }
        return categoryName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(schemeId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(schemeUrl);
        dest.writeString(applyTypeOnlineOffline);
        dest.writeByte((byte) (schemeStatus ? 1 : 0));
        dest.writeString(schemeCategoryId);
        dest.writeString(serverAcceptedData);
    }

    /**
     * Android uses this static field to rebuild the object from a Parcel; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<GovernmentScheme> CREATOR = new Creator<GovernmentScheme>() {
        @Override
        public GovernmentScheme createFromParcel(Parcel in) {
            return new GovernmentScheme(in);
        }

        @Override
        public GovernmentScheme[] newArray(int size) {
            return new GovernmentScheme[size];
        }
    };
}
