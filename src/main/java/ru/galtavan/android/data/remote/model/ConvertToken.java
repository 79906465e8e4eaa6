/*
 * Plain token holder whose public fields its JSON mapper reads and writes.
 */
package ru.galtavan.android.data.remote.model;

public class ConvertToken {
    public String accessToken;
    public long expiresIn;
    public String refreshToken;
    public String scope;
    public String tokenType;
}
