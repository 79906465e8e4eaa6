/*
 * Reads and writes ConvertToken as JSON, writing straight into the token object's public fields.
 * parse steps to the object, hands each key to parseField, and skips values of unknown keys;
 * serialize leaves out null strings but always writes expires_in.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ConvertToken$$JsonObjectMapper extends JsonMapper<ConvertToken> {
  @Override
  public ConvertToken parse(JsonParser jsonParser) throws IOException {
    ConvertToken instance = new ConvertToken();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object response body, such as null or an array, yields null here, so callers need to
      // handle a null token.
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
  public void parseField(ConvertToken instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("access_token".equals(fieldName)) {
      instance.accessToken = jsonParser.getValueAsString(null);
    } else if ("expires_in".equals(fieldName)) {
      // getValueAsLong gives 0 for values that cannot be read as a number, such as null or a
      // non-numeric string, and parses numeric strings like "3600" to 3600.
      instance.expiresIn = jsonParser.getValueAsLong();
    } else if ("refresh_token".equals(fieldName)) {
      instance.refreshToken = jsonParser.getValueAsString(null);
    } else if ("scope".equals(fieldName)) {
      instance.scope = jsonParser.getValueAsString(null);
    } else if ("token_type".equals(fieldName)) {
      instance.tokenType = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ConvertToken object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.accessToken != null) {
      jsonGenerator.writeStringField("access_token", object.accessToken);
    }
    // expiresIn is a primitive long, so it is always written, as 0 when the JSON never held it.
    jsonGenerator.writeNumberField("expires_in", object.expiresIn);
    if (object.refreshToken != null) {
      jsonGenerator.writeStringField("refresh_token", object.refreshToken);
    }
    if (object.scope != null) {
      jsonGenerator.writeStringField("scope", object.scope);
    }
    if (object.tokenType != null) {
      jsonGenerator.writeStringField("token_type", object.tokenType);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
