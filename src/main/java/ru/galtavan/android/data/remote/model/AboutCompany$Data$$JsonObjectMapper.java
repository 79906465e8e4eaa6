/*
 * Reads and writes one contact row. parseField stores data_type, data_type_string and value and
 * ignores other keys; serialize always writes data_type and writes the two strings only when they
 * are set.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps AboutCompany.Data to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class AboutCompany$Data$$JsonObjectMapper extends JsonMapper<AboutCompany.Data> {
  @Override
  public AboutCompany.Data parse(JsonParser jsonParser) throws IOException {
    AboutCompany.Data instance = new AboutCompany.Data();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Elements that are not objects, such as null inside the "data" array, come back as null.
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
  public void parseField(AboutCompany.Data instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data_type".equals(fieldName)) {
      // A missing key leaves 0, a null or non-numeric value also reads as 0, and a numeric string
      // such as "2" gives 2.
      instance.dataType = jsonParser.getValueAsInt();
    } else if ("data_type_string".equals(fieldName)) {
      instance.dataTypeString = jsonParser.getValueAsString(null);
    } else if ("value".equals(fieldName)) {
      instance.value = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(AboutCompany.Data object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Written even when never set, so a row made with the no-argument constructor goes out with
    // data_type 0.
    jsonGenerator.writeNumberField("data_type", object.dataType);
    if (object.dataTypeString != null) {
      jsonGenerator.writeStringField("data_type_string", object.dataTypeString);
    }
    if (object.value != null) {
      jsonGenerator.writeStringField("value", object.value);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
