/*
 * Maps OauthToken to and from a JSON object with the keys backend, client_id, client_secret,
 * grant_type and token, assigning the public fields directly. parse creates the instance before
 * reading, so any field missing from the JSON keeps its initial value. serialize writes each field
 * only when it is non-null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OauthToken$$JsonObjectMapper extends JsonMapper<OauthToken> {
  @Override
  public OauthToken parse(JsonParser jsonParser) throws IOException {
    // Created first, so grant_type keeps its initial convert_token when that key is absent.
    OauthToken instance = new OauthToken();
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
  public void parseField(OauthToken instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("backend".equals(fieldName)) {
      instance.backend = jsonParser.getValueAsString(null);
    } else if ("client_id".equals(fieldName)) {
      instance.clientId = jsonParser.getValueAsString(null);
    } else if ("client_secret".equals(fieldName)) {
      instance.clientSecret = jsonParser.getValueAsString(null);
    } else if ("grant_type".equals(fieldName)) {
      instance.grantType = jsonParser.getValueAsString(null);
    } else if ("token".equals(fieldName)) {
      instance.token = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OauthToken object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The order of keys in the output follows these checks, not the field order in OauthToken.
    if (object.backend != null) {
      jsonGenerator.writeStringField("backend", object.backend);
    }
    if (object.clientId != null) {
      jsonGenerator.writeStringField("client_id", object.clientId);
    }
    if (object.clientSecret != null) {
      jsonGenerator.writeStringField("client_secret", object.clientSecret);
    }
    if (object.grantType != null) {
      jsonGenerator.writeStringField("grant_type", object.grantType);
    }
    if (object.token != null) {
      jsonGenerator.writeStringField("token", object.token);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
