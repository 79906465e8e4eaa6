/*
 * Holds one content page and lets it travel between Android components as a Parcelable. The fields
 * are private and filled through setters by the JSON mapper; writeToParcel and the Parcel
 * constructor must write and read the eleven fields in exactly the same order, because a Parcel
 * stores values positionally with no names. CREATOR is the entry point Android uses to rebuild
 * instances from a Parcel.
 */
package ru.galtavan.android.data.remote.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentPage implements Parcelable {
    private String durationStart;
    private String institution;
    private String image;
    private String pageTypeString;
    private String institutionName;
    private int pageType;
    private String durationEnd;
    private TopCategory topCategory;
    private int id;
    private String title;
    private String content;

    public void setDurationStart(String durationStart) {
        this.durationStart = durationStart;
    }

    public String getDurationStart() {
        return durationStart;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public String getInstitution() {
        return institution;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setPageTypeString(String pageTypeString) {
        this.pageTypeString = pageTypeString;
    }

    public String getPageTypeString() {
        return pageTypeString;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    public void setDurationEnd(String durationEnd) {
        this.durationEnd = durationEnd;
    }

    public String getDurationEnd() {
        return durationEnd;
    }

    public void setTopCategory(TopCategory topCategory) {
        this.topCategory = topCategory;
    }

    public TopCategory getTopCategory() {
        return topCategory;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }

    @Override
    public String toString() {
        // Prints field names in the JSON snake_case form; the nested category appears through its
        // own toString, or as null.
        return
                "ContentPage{" +
                        "duration_start = '" + durationStart + '\'' +
                        ",institution = '" + institution + '\'' +
                        ",institution_name = '" + institutionName + '\'' +
                        ",image = '" + image + '\'' +
                        ",page_type_string = '" + pageTypeString + '\'' +
                        ",page_type = '" + pageType + '\'' +
                        ",duration_end = '" + durationEnd + '\'' +
                        ",top_category = '" + topCategory + '\'' +
                        ",id = '" + id + '\'' +
                        ",title = '" + title + '\'' +
                        ",content = '" + content + '\'' +
                        "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in ContentPage(Parcel); swapping two writeString calls
        // would swap those values on the reading side without any error.
        dest.writeString(this.durationStart);
        dest.writeString(this.institution);
        dest.writeString(this.image);
        dest.writeString(this.pageTypeString);
        dest.writeString(this.institutionName);
        dest.writeInt(this.pageType);
        dest.writeString(this.durationEnd);
        // writeParcelable records the class name with the data, and a null category is written as
        // a null marker so it reads back as null.
        dest.writeParcelable(this.topCategory, flags);
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * The no-argument constructor is what the JSON mapper uses before filling fields through
     * setters.
     */
    public ContentPage() {
    }

    /**
     * Reads in the same order as writeToParcel: five strings, an int, a string, the category, an
     * int, then two strings.
     */
    protected ContentPage(Parcel in) {
        this.durationStart = in.readString();
        this.institution = in.readString();
        this.image = in.readString();
        this.pageTypeString = in.readString();
        this.institutionName = in.readString();
        this.pageType = in.readInt();
        this.durationEnd = in.readString();
        // The class loader of TopCategory is passed so readParcelable can locate that class's
        // CREATOR when unparcelling.
        this.topCategory = in.readParcelable(TopCategory.class.getClassLoader());
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this public static field to rebuild ContentPage objects and to allocate typed
     * arrays of them.
     */
    public static final Creator<ContentPage> CREATOR = new Creator<ContentPage>() {
        @Override
        public ContentPage createFromParcel(Parcel source) {
            return new ContentPage(source);
        }

        @Override
        public ContentPage[] newArray(int size) {
            return new ContentPage[size];
        }
    };
}
