/*
 * Reads and writes OrderPromoCode as a JSON object with the single string key promo, following the
 * same parse loop and null-omitting output as the other mappers.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderPromoCode$$JsonObjectMapper extends JsonMapper<OrderPromoCode> {
  @Override
  public OrderPromoCode parse(JsonParser jsonParser) throws IOException {
    OrderPromoCode instance = new OrderPromoCode();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value such as JSON null gives null rather than an empty OrderPromoCode.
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
  public void parseField(OrderPromoCode instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("promo".equals(fieldName)) {
      instance.promo = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OrderPromoCode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null promo is omitted, so the object serializes as {} and parses back with a null promo.
    if (object.promo != null) {
      jsonGenerator.writeStringField("promo", object.promo);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
