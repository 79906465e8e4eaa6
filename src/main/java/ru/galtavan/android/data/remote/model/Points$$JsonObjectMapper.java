/*
 * Maps Points to and from a JSON object with two integer keys. parse reads each key through
 * parseField and skips any unknown nested value. serialize always writes both numbers.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Points$$JsonObjectMapper extends JsonMapper<Points> {
  @Override
  public Points parse(JsonParser jsonParser) throws IOException {
    Points instance = new Points();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for a JSON null or any non-object value.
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
  public void parseField(Points instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("points".equals(fieldName)) {
      // getValueAsInt gives 0 for a null or non-numeric value, and a missing key also leaves 0.
      instance.points = jsonParser.getValueAsInt();
    } else if ("total_points".equals(fieldName)) {
      instance.totalPoints = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(Points object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Both fields are primitives, so both are always written, as zero when unset.
    jsonGenerator.writeNumberField("points", object.points);
    jsonGenerator.writeNumberField("total_points", object.totalPoints);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
