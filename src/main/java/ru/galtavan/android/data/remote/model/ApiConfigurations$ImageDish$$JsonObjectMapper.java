/*
 * Maps the ImageDish section, a single image string, between JSON and its model class. parse
 * returns null when the input value is not an object, and serialize skips a null image.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$ImageDish$$JsonObjectMapper extends JsonMapper<ApiConfigurations.ImageDish> {
  @Override
  public ApiConfigurations.ImageDish parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.ImageDish instance = new ApiConfigurations.ImageDish();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Keys other than image are read past. parseField ignores their scalar values, and
    // skipChildren skips any object or array value whole.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiConfigurations.ImageDish instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) gives null when image holds an object or array, instead of failing
    // the parse.
    if ("image".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiConfigurations.ImageDish object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.image != null) {
      jsonGenerator.writeStringField("image", object.image);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
