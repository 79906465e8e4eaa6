/*
 * Converts the AnteyCenter latitude and longitude pair to and from a JSON object. It reads with
 * the same key loop as the other section mappers and writes both numbers every time.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$AnteyCenter$$JsonObjectMapper extends JsonMapper<ApiConfigurations.AnteyCenter> {
  @Override
  public ApiConfigurations.AnteyCenter parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.AnteyCenter instance = new ApiConfigurations.AnteyCenter();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value returns null, which leaves the enclosing anteycenter field null.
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

  /**
   * Unknown keys are ignored. getValueAsDouble converts the current token: 55.75 and the string
   * "55.75" both give 55.75, while null or non-numeric text gives 0.0.
   */
  @Override
  public void parseField(ApiConfigurations.AnteyCenter instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("latitude".equals(fieldName)) {
      instance.latitude = jsonParser.getValueAsDouble();
    } else if ("longitude".equals(fieldName)) {
      instance.longitude = jsonParser.getValueAsDouble();
    }
  }

  /**
   * Both coordinates are primitives and are always written, so a coordinate missing from the input
   * goes back out as 0.0.
   */
  @Override
  public void serialize(ApiConfigurations.AnteyCenter object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("latitude", object.latitude);
    jsonGenerator.writeNumberField("longitude", object.longitude);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
