package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Trades the phone and the SMS code sent to it for a token.
 */
@JsonObject
public class TokenRequest {

    /**
     * Both fields are strings. A null one is left out of the request body, not sent as null.
     */
    @JsonField(name = "phone")
    private String phone;
    @JsonField(name = "code")
    private String code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
