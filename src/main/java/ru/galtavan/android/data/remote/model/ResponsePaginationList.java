package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * One page of a paged list: next and previous are the URLs of the pages beside it, null at the ends.
 */
@JsonObject
public class ResponsePaginationList<T> {

    /**
     * The mapper reads and writes these public fields directly. count stays 0 and results stays
     * null when the keys are absent.
     */
    @JsonField(name = "count")
    public int count;
    @JsonField(name = "next")
    public String next;
    @JsonField(name = "previous")
    public String previous;
    @JsonField(name = "results")
    public List<T> results;

    public List<T> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
