/*
 * Converts TokenRequest to and from JSON through its accessors, handling the code and phone keys.
 * parse enters the top-level object and passes each pair to parseField, which ignores any other
 * key. serialize writes each of the two strings only when it is non-null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps TokenRequest to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class TokenRequest$$JsonObjectMapper extends JsonMapper<TokenRequest> {
  @Override
  public TokenRequest parse(JsonParser jsonParser) throws IOException {
    TokenRequest instance = new TokenRequest();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null or other non-object value gives null, not an empty request.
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
  public void parseField(TokenRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("code".equals(fieldName)) {
      // A numeric code such as 1234 arrives as the string "1234". getValueAsString returns the
      // text of any scalar, and null only for JSON null or a nested value.
      instance.setCode(jsonParser.getValueAsString(null));
    } else if ("phone".equals(fieldName)) {
      instance.setPhone(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(TokenRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCode() != null) {
      jsonGenerator.writeStringField("code", object.getCode());
    }
    if (object.getPhone() != null) {
      jsonGenerator.writeStringField("phone", object.getPhone());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
