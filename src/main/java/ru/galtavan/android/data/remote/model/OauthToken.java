/*
 * Describes a token exchange request made of a backend name, client credentials and a token.
 * grant_type is preset to convert_token, so callers need not set it.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class OauthToken {
    @JsonField(name = "backend")
    public String backend;
    @JsonField(name = "grant_type")
    public String grantType = "convert_token";
    @JsonField(name = "client_id")
    public String clientId;
    @JsonField(name = "client_secret")
    public String clientSecret;
    @JsonField(name = "token")
    public String token;

}
