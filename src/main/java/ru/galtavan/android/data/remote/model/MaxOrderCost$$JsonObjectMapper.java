/*
 * Reads and writes MaxOrderCost as a JSON object with one key, max_order_cost. It uses the same
 * object check, key loop and skipping of unread nested values as the other mappers.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MaxOrderCost$$JsonObjectMapper extends JsonMapper<MaxOrderCost> {
  @Override
  public MaxOrderCost parse(JsonParser jsonParser) throws IOException {
    MaxOrderCost instance = new MaxOrderCost();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, gives null rather than an instance holding 0.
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
  public void parseField(MaxOrderCost instance, String fieldName, JsonParser jsonParser) throws IOException {
    // The value is converted to int: a fractional number such as 1500.75 is cut to 1500, and JSON
    // null sets 0. Other keys are ignored.
    if ("max_order_cost".equals(fieldName)) {
      instance.setMaxOrderCost(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(MaxOrderCost object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Always written, even when 0, because the field is a primitive.
    jsonGenerator.writeNumberField("max_order_cost", object.getMaxOrderCost());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
