/*
 * Maps GoogleToken to and from JSON with the keys access_token, refresh_token and token_type,
 * assigning its public fields directly. parse checks that the input is an object, feeds each key
 * and value to parseField, and skips nested values that parseField did not read. serialize writes
 * back only the fields that are non-null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GoogleToken$$JsonObjectMapper extends JsonMapper<GoogleToken> {
  @Override
  public GoogleToken parse(JsonParser jsonParser) throws IOException {
    GoogleToken instance = new GoogleToken();
    // An unadvanced parser is first moved onto its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, including JSON null, yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GoogleToken instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) returns null for a JSON null or for an object or array value, so
    // those leave the field null. Unknown keys are ignored.
    if ("access_token".equals(fieldName)) {
      instance.accessToken = jsonParser.getValueAsString(null);
    } else if ("refresh_token".equals(fieldName)) {
      instance.refreshToken = jsonParser.getValueAsString(null);
    } else if ("token_type".equals(fieldName)) {
      instance.tokenType = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(GoogleToken object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Null fields are omitted, so a token with no values serializes as {}.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.accessToken != null) {
      jsonGenerator.writeStringField("access_token", object.accessToken);
    }
    if (object.refreshToken != null) {
      jsonGenerator.writeStringField("refresh_token", object.refreshToken);
    }
    if (object.tokenType != null) {
      jsonGenerator.writeStringField("token_type", object.tokenType);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
