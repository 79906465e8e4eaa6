package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A filter entry of a top category; checked is the filter screen's own state, not JSON.
 */
@JsonObject
public class Category {

    @JsonField(name = "id")
    private int id;
    @JsonField(name = "name")
    private String name;

    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
