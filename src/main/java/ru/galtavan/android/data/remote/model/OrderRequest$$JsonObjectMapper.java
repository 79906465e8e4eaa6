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
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<OrderRequest.Item> collection1 = new ArrayList<OrderRequest.Item>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OrderRequest.Item value1;
          value1 = ITEM__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(value1);
        }
        instance.setItems(collection1);
      } else {
        instance.setItems(null);
      }
    }
  }

  @Override
  public void serialize(OrderRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<OrderRequest.Item> lslocalitems = object.getItems();
    if (lslocalitems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (OrderRequest.Item element1 : lslocalitems) {
        if (element1 != null) {
          ITEM__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
