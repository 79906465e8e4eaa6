/*
 * Holds the three string values of a token response as public fields, which
 * GoogleToken$$JsonObjectMapper reads and writes by key.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GoogleToken {
    @JsonField(name = "access_token")
    public String accessToken;
    @JsonField(name = "refresh_token")
    public String refreshToken;
    @JsonField(name = "token_type")
    public String tokenType;
}
