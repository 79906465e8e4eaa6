/*
 * Converts one basket line between JSON and OrderRequest.Item through the amount and assortment
 * keys. The OrderRequest mapper calls parse for each array element, and calls serialize with
 * writeStartAndEnd true for each non-null line.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps OrderRequest.Item to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class OrderRequest$Item$$JsonObjectMapper extends JsonMapper<OrderRequest.Item> {
  @Override
  public OrderRequest.Item parse(JsonParser jsonParser) throws IOException {
    OrderRequest.Item instance = new OrderRequest.Item();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object element, such as a null inside the items array, makes this return null.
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
  public void parseField(OrderRequest.Item instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("amount".equals(fieldName)) {
      // A null or non-numeric amount becomes 0.
      instance.setAmount(jsonParser.getValueAsInt());
    } else if ("assortment".equals(fieldName)) {
      instance.setAssortment(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OrderRequest.Item object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // amount is always written, as 0 if unset; assortment is written only when non-null.
    jsonGenerator.writeNumberField("amount", object.getAmount());
    if (object.getAssortment() != null) {
      jsonGenerator.writeStringField("assortment", object.getAssortment());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
