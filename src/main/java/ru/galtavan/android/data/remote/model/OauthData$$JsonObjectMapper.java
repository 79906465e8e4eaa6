/*
 * Maps OauthData to and from a JSON object with the keys client_id and client_secret, assigning
 * the public fields directly. parse returns null for any input that is not an object and ignores
 * unknown keys. serialize omits fields that are null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OauthData$$JsonObjectMapper extends JsonMapper<OauthData> {
  @Override
  public OauthData parse(JsonParser jsonParser) throws IOException {
    OauthData instance = new OauthData();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array value left unread, so the loop resumes at the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OauthData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("client_id".equals(fieldName)) {
      // A JSON null, object or array value sets the field to null.
      instance.clientId = jsonParser.getValueAsString(null);
    } else if ("client_secret".equals(fieldName)) {
      instance.clientSecret = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OauthData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets the caller write these two fields into an object it has already started.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.clientId != null) {
      jsonGenerator.writeStringField("client_id", object.clientId);
    }
    if (object.clientSecret != null) {
      jsonGenerator.writeStringField("client_secret", object.clientSecret);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
