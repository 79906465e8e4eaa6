/*
 * A category node with an image, a name, an id, a parent id and child categories, which together
 * form a tree. It also has customDrawableId and isBonusCategory, which its JSON mapper never sets.
 * It implements Parcelable and writes and reads all seven fields in one fixed order. Children are
 * written as a typed list of the same type, so a whole subtree travels recursively.
 */
package ru.galtavan.android.data.remote.model.instituions;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategoriesItem implements Parcelable {

    private String image;

    private String name;

    public int customDrawableId;

    /**
     * -1 marks an unset id or parent id. The JSON mapper has no key for parentId, so after parsing
     * it stays -1.
     */
    private int id = -1;

    private int parentId = -1;

    public boolean isBonusCategory;

    private List<CategoriesItem> childs;


    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public List<CategoriesItem> getChilds() {
        return childs;
    }

    public void setChilds(List<CategoriesItem> childs) {
        this.childs = childs;
    }

    /**
     * Only image, name and id appear; parentId, children and the two local fields are left out.
     */
    @Override
    public String toString() {
        return
                "CategoriesItem{" +
                        "image = '" + image + '\'' +
                        ",name = '" + name + '\'' +
                        ",id = '" + id + '\'' +
                        "}";
    }

    public CategoriesItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(image);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(parentId);
        // Each child is written through its own writeToParcel, so the subtree goes out
        // depth-first. This must stay paired with createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(childs);
        dest.writeInt(customDrawableId);
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isBonusCategory ? 1 : 0));
    }

    protected CategoriesItem(Parcel in) {
        image = in.readString();
        name = in.readString();
        id = in.readInt();
        parentId = in.readInt();
        // Children are rebuilt recursively through CREATOR, in the order they were written.
        childs = in.createTypedArrayList(CREATOR);
        customDrawableId = in.readInt();
        isBonusCategory = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CategoriesItem> CREATOR = new Parcelable.Creator<CategoriesItem>() {
        @Override
        public CategoriesItem createFromParcel(Parcel in) {
            return new CategoriesItem(in);
        }

        @Override
        public CategoriesItem[] newArray(int size) {
            return new CategoriesItem[size];
        }
    };
}
