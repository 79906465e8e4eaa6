/*
 * Holds the alert part of a push message's aps JSON, which Aps$$JsonObjectMapper reads and writes.
 */
package ru.galtavan.android.service;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
class Aps {

    @JsonField
    Alert alert;

    public Alert getAlert() {
        return alert;
    }

    public void setAlert(Alert alert) {
        this.alert = alert;
    }
}
