package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Answer to send-code; callers only need the success status, so no field is mapped.
 */
@JsonObject
public class CodeResponse {
}
