/*
 * Reads and writes OrderRequest JSON, covering the basket list and fifteen order and address
 * fields. parse uses the same loop as the other mappers, but parseField builds items element by
 * element through the shared Item mapper. serialize writes each non-null string and always writes
 * delivery_type, latitude and longitude. It passes every non-null basket line to the Item mapper
 * as its own object. items goes through the getter and setter, while every other field is read and
 * assigned directly as a public field.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps OrderRequest to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class OrderRequest$$JsonObjectMapper extends JsonMapper<OrderRequest> {
  /**
   * Looked up once when this class is loaded, and shared by parseField and serialize for every
   * basket line.
   */
  private static final JsonMapper<OrderRequest.Item> ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(OrderRequest.Item.class);

  @Override
  public OrderRequest parse(JsonParser jsonParser) throws IOException {
    OrderRequest instance = new OrderRequest();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Unknown keys are passed on too; parseField ignores them and skipChildren drops any nested
    // value they carry.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("items".equals(fieldName)) {
      // A JSON null or any non-array value sets items to null, while an empty array gives an empty
      // list, so the two cases stay distinct.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<OrderRequest.Item> collection1 = new ArrayList<OrderRequest.Item>();
        // Each nextToken moves onto the next element's START_OBJECT, and the Item mapper consumes
        // through that element's END_OBJECT. The next round therefore sees either a new element or
        // END_ARRAY. Example: [{"amount":2},{"amount":1}] adds two Items and then stops.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OrderRequest.Item value1;
          value1 = ITEM__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(value1);
        }
        instance.setItems(collection1);
      } else {
        instance.setItems(null);
      }
    } else if ("freeorder".equals(fieldName)) {
      instance.freeorder = jsonParser.getValueAsString(null);
    } else if ("delivery_type".equals(fieldName)) {
      // 0 when the value is null or not numeric.
      instance.deliveryType = jsonParser.getValueAsInt();
    } else if ("deliver_by_time".equals(fieldName)) {
      instance.deliverByTime = jsonParser.getValueAsString(null);
    } else if ("order_comment".equals(fieldName)) {
      instance.orderComment = jsonParser.getValueAsString(null);
    } else if ("street".equals(fieldName)) {
      instance.street = jsonParser.getValueAsString(null);
    } else if ("building".equals(fieldName)) {
      instance.building = jsonParser.getValueAsString(null);
    } else if ("village".equals(fieldName)) {
      instance.village = jsonParser.getValueAsString(null);
    } else if ("entrance".equals(fieldName)) {
      instance.entrance = jsonParser.getValueAsString(null);
    } else if ("floor".equals(fieldName)) {
      instance.floor = jsonParser.getValueAsString(null);
    } else if ("room".equals(fieldName)) {
      instance.room = jsonParser.getValueAsString(null);
    } else if ("intercom".equals(fieldName)) {
      instance.intercom = jsonParser.getValueAsString(null);
    } else if ("latitude".equals(fieldName)) {
      // getValueAsDouble accepts numbers and numeric strings, so 55.75 and "55.75" both give
      // 55.75. Other values give 0.0.
      instance.latitude = jsonParser.getValueAsDouble();
    } else if ("longitude".equals(fieldName)) {
      instance.longitude = jsonParser.getValueAsDouble();
    } else if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsString(null);
    } else if ("address_str".equals(fieldName)) {
      instance.addressStr = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OrderRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Read once into a local so the null check and the loop see the same list.
    final List<OrderRequest.Item> lslocalitems = object.getItems();
    // A null list leaves out the key; an empty list writes "items":[].
    if (lslocalitems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (OrderRequest.Item element1 : lslocalitems) {
        // Null entries are dropped, so a list of three lines with one null writes an array of two.
        if (element1 != null) {
          ITEM__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.freeorder != null) {
      jsonGenerator.writeStringField("freeorder", object.freeorder);
    }
    // Primitives have no null, so delivery_type is sent even when never set, as 0.
    jsonGenerator.writeNumberField("delivery_type", object.deliveryType);
    if (object.deliverByTime != null) {
      jsonGenerator.writeStringField("deliver_by_time", object.deliverByTime);
    }
    if (object.orderComment != null) {
      jsonGenerator.writeStringField("order_comment", object.orderComment);
    }
    if (object.street != null) {
      jsonGenerator.writeStringField("street", object.street);
    }
    if (object.building != null) {
      jsonGenerator.writeStringField("building", object.building);
    }
    if (object.village != null) {
      jsonGenerator.writeStringField("village", object.village);
    }
    if (object.entrance != null) {
      jsonGenerator.writeStringField("entrance", object.entrance);
    }
    if (object.floor != null) {
      jsonGenerator.writeStringField("floor", object.floor);
    }
    if (object.room != null) {
      jsonGenerator.writeStringField("room", object.room);
    }
    if (object.intercom != null) {
      jsonGenerator.writeStringField("intercom", object.intercom);
    }
    // Unset coordinates are sent as 0.0 rather than left out.
    jsonGenerator.writeNumberField("latitude", object.latitude);
    jsonGenerator.writeNumberField("longitude", object.longitude);
    if (object.comment != null) {
      jsonGenerator.writeStringField("comment", object.comment);
    }
    if (object.addressStr != null) {
      jsonGenerator.writeStringField("address_str", object.addressStr);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
