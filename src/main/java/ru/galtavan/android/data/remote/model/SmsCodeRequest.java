/*
 * Holds the four strings of an SMS code request. Its JSON mapper reads and writes them only
 * through these accessors, so renaming one means changing the mapper too.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Asks for an SMS code; hash is StringUtils.getHash(key + timestamp + phone).
 */
@JsonObject
public class SmsCodeRequest {

    @JsonField(name = "phone")
    private String phone;
    @JsonField(name = "key")
    private String key;
    @JsonField(name = "timestamp")
    private String timestamp;
    /**
     * No setter here recomputes the hash when phone, key or timestamp changes, so the hash must be
     * set after those three are final.
     */
    @JsonField(name = "hash")
    private String hash;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
