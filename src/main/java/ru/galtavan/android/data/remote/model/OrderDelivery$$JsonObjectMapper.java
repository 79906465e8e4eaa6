/*
 * Converts OrderDelivery objects to and from Jackson token streams, matching five JSON keys to the
 * bean's setters and getters. parse opens an object, moves to each key's value, hands it to
 * parseField, and then skips any nested value the key left unread. serialize writes the same keys
 * back, leaving out null strings but always writing delivery_type.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps OrderDelivery to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class OrderDelivery$$JsonObjectMapper extends JsonMapper<OrderDelivery> {
  @Override
  public OrderDelivery parse(JsonParser jsonParser) throws IOException {
    OrderDelivery instance = new OrderDelivery();
    // A fresh top-level parser has no current token yet. A caller nested in another mapper arrives
    // already on the value, so only the first case advances.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object, a JSON null included, returns null. skipChildren steps over an array
    // so the caller's stream stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys holding an object or array are skipped here. For scalars skipChildren does
      // nothing, so the loop's nextToken lands on the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderDelivery instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address_str".equals(fieldName)) {
      instance.setAddressStr(jsonParser.getValueAsString(null));
    } else if ("comment".equals(fieldName)) {
      instance.setComment(jsonParser.getValueAsString(null));
    } else if ("deliver_by_time".equals(fieldName)) {
      instance.setDeliverByTime(jsonParser.getValueAsString(null));
    } else if ("delivery_type".equals(fieldName)) {
      // getValueAsInt gives 0 for a null or non-numeric value, the same as a missing key.
      instance.setDeliveryType(jsonParser.getValueAsInt());
    } else if ("order_comment".equals(fieldName)) {
      instance.setOrderComment(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(OrderDelivery object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // False lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAddressStr() != null) {
      jsonGenerator.writeStringField("address_str", object.getAddressStr());
    }
    if (object.getComment() != null) {
      jsonGenerator.writeStringField("comment", object.getComment());
    }
    if (object.getDeliverByTime() != null) {
      jsonGenerator.writeStringField("deliver_by_time", object.getDeliverByTime());
    }
    jsonGenerator.writeNumberField("delivery_type", object.getDeliveryType());
    if (object.getOrderComment() != null) {
      jsonGenerator.writeStringField("order_comment", object.getOrderComment());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
