/*
 * Reads and writes the single url string of the ConsentProcessingPersonalData section. parse
 * returns null when the value is not a JSON object, and serialize leaves url out when it is null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$ConsentProcessingPersonalData$$JsonObjectMapper extends JsonMapper<ApiConfigurations.ConsentProcessingPersonalData> {
  @Override
  public ApiConfigurations.ConsentProcessingPersonalData parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.ConsentProcessingPersonalData instance = new ApiConfigurations.ConsentProcessingPersonalData();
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
  public void parseField(ApiConfigurations.ConsentProcessingPersonalData instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) returns the text of a string, the text form of a number or boolean,
    // and null for a JSON null or for an object or array. In the last case the parse loop then
    // skips the object or array.
    if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  /**
   * Because a null url is skipped, {} and {"url": null} parse to equal instances, and both
   * serialize back to {}.
   */
  @Override
  public void serialize(ApiConfigurations.ConsentProcessingPersonalData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
