/*
 * Data holder for a page of search results: the total match count, the URLs of the adjacent pages
 * and the InstitutionItem entries. All four are public fields that its mapper sets directly.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;

/**
 * One offset/limit page of institutions found by name.
 */
@JsonObject
public class SearchPlacesList {

    @JsonField(name = "count")
    public int count;
    @JsonField(name = "next")
    public String next;
    @JsonField(name = "previous")
    public String previous;
    @JsonField(name = "results")
    public List<InstitutionItem> results;
}
