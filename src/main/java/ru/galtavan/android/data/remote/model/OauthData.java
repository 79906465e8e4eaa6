/*
 * Carries a client id and client secret pair, which OauthData$$JsonObjectMapper reads and writes
 * by their JSON keys.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class OauthData {
    @JsonField(name = "client_id")
    public String clientId;
    @JsonField(name = "client_secret")
    public String clientSecret;

}
