/*
 * Maps OrderResponse between JSON and the bean through its setters and getters. parse moves onto
 * the object and feeds each key's value to parseField. parseField converts the four sums and the
 * delivery type with Jackson's lenient getValueAs methods. serialize writes id only when it is
 * non-null and every numeric field unconditionally.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps OrderResponse to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class OrderResponse$$JsonObjectMapper extends JsonMapper<OrderResponse> {
  @Override
  public OrderResponse parse(JsonParser jsonParser) throws IOException {
    OrderResponse instance = new OrderResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null body or an array yields null, so callers get null instead of an empty response.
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
  public void parseField(OrderResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("delivery_cost".equals(fieldName)) {
      // getValueAsDouble turns 120.5 or "120.5" into 120.5, and turns null or other text into 0.0,
      // the same as a missing key.
      instance.setDeliveryCost(jsonParser.getValueAsDouble());
    } else if ("delivery_type".equals(fieldName)) {
      instance.setDeliveryType(jsonParser.getValueAsInt());
    } else if ("id".equals(fieldName)) {
      // A numeric id is accepted too, because getValueAsString returns the number's text: 42
      // becomes "42".
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("product_cost".equals(fieldName)) {
      instance.setProductCost(jsonParser.getValueAsDouble());
    } else if ("total_cost".equals(fieldName)) {
      instance.setTotalCost(jsonParser.getValueAsDouble());
    } else if ("total_points".equals(fieldName)) {
      instance.setTotalPoints(jsonParser.getValueAsDouble());
    }
  }

  @Override
  public void serialize(OrderResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Every number is written even when zero, so a serialized response always has these five
    // numeric keys.
    jsonGenerator.writeNumberField("delivery_cost", object.getDeliveryCost());
    jsonGenerator.writeNumberField("delivery_type", object.getDeliveryType());
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    jsonGenerator.writeNumberField("product_cost", object.getProductCost());
    jsonGenerator.writeNumberField("total_cost", object.getTotalCost());
    jsonGenerator.writeNumberField("total_points", object.getTotalPoints());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
