/*
 * Converts TokenResponse to and from JSON through its getters and setters for the token and
 * user_id keys. parse moves to the top-level object, lets parseField fill the two known keys and
 * skips the nested content of any other key. serialize omits any key whose value is null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps TokenResponse to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class TokenResponse$$JsonObjectMapper extends JsonMapper<TokenResponse> {
  @Override
  public TokenResponse parse(JsonParser jsonParser) throws IOException {
    TokenResponse instance = new TokenResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Non-object input such as JSON null produces null, so the caller receives no TokenResponse
      // at all.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested content under unknown keys.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(TokenResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("token".equals(fieldName)) {
      instance.setToken(jsonParser.getValueAsString(null));
    } else if ("user_id".equals(fieldName)) {
      // user_id is stored as text: a numeric id like 42 is kept as "42", and a JSON null leaves
      // userId null.
      instance.setUserId(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(TokenResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getToken() != null) {
      jsonGenerator.writeStringField("token", object.getToken());
    }
    if (object.getUserId() != null) {
      jsonGenerator.writeStringField("user_id", object.getUserId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
