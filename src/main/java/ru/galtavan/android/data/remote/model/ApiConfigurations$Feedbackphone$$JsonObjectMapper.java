/*
 * Maps the Feedbackphone section, one phone string, between a JSON object and its model class. It
 * uses the shared read loop in parse and the per-key dispatch in parseField.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$Feedbackphone$$JsonObjectMapper extends JsonMapper<ApiConfigurations.Feedbackphone> {
  @Override
  public ApiConfigurations.Feedbackphone parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.Feedbackphone instance = new ApiConfigurations.Feedbackphone();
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
  public void parseField(ApiConfigurations.Feedbackphone instance, String fieldName, JsonParser jsonParser) throws IOException {
    // An unquoted number such as 12345 is read as the text "12345", so the field accepts both
    // quoted and unquoted values. A JSON null leaves it null.
    if ("phone".equals(fieldName)) {
      instance.phone = jsonParser.getValueAsString(null);
    }
  }

  /**
   * A null phone is left out, so serializing an empty instance with braces yields {}.
   */
  @Override
  public void serialize(ApiConfigurations.Feedbackphone object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.phone != null) {
      jsonGenerator.writeStringField("phone", object.phone);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
