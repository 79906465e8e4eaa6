/*
 * Request body for a review: comment, order and an optional rating.
 */
package ru.galtavan.android.data.remote.model;

public class ReviewRequest {

    public String comment;
    public String order;
    public Integer rating;

}
