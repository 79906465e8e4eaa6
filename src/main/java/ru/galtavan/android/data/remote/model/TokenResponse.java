/*
 * Plain holder for the token and the user id, both kept as strings. Its JSON mapper reads and
 * writes them only through these accessors and omits either from output when it is null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The user's API token (sent as "Token ..." by ApiFactory) and id.
 */
@JsonObject
public class TokenResponse {

    @JsonField(name = "token")
    private String token;
    @JsonField(name = "user_id")
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
