/*
 * Carries three strings that the mapper fills from the payload and writes back out. A field that
 * is absent from the payload stays null.
 */
package ru.galtavan.android.service;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The "alert" object of a push payload's "aps".
 */
@JsonObject
class Alert {

    @JsonField(name = "title")
    private String title;
    @JsonField(name = "body")
    private String body;
    @JsonField(name = "link")
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
