/*
 * Maps the ImageInstitution section, with its background and logo strings, between JSON and its
 * model class. parse feeds each key to parseField, which fills whichever of the two fields the key
 * names. serialize writes each string only when it is set.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$ImageInstitution$$JsonObjectMapper extends JsonMapper<ApiConfigurations.ImageInstitution> {
  @Override
  public ApiConfigurations.ImageInstitution parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.ImageInstitution instance = new ApiConfigurations.ImageInstitution();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiConfigurations.ImageInstitution instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The two keys are matched independently, so an input with only logo leaves background null.
    if ("background".equals(fieldName)) {
      instance.background = jsonParser.getValueAsString(null);
    } else if ("logo".equals(fieldName)) {
      instance.logo = jsonParser.getValueAsString(null);
    }
  }

  /**
   * Output order is background then logo, whatever the input order was. Either may be missing, and
   * an instance with both null serializes to {} when braces are requested.
   */
  @Override
  public void serialize(ApiConfigurations.ImageInstitution object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.background != null) {
      jsonGenerator.writeStringField("background", object.background);
    }
    if (object.logo != null) {
      jsonGenerator.writeStringField("logo", object.logo);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
