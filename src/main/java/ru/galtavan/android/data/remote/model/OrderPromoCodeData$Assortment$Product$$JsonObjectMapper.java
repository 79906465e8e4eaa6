/*
 * Maps the "product" object inside an assortment, which holds text fields, an int id, a
 * special_product flag and a "characterstics" list of strings. parse walks the object's keys and
 * sends each to parseField, which builds the list only when the value is a JSON array. serialize
 * writes id and special_product always, writes the strings only when they are not null, and writes
 * the list as an array without its null entries.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OrderPromoCodeData$Assortment$Product$$JsonObjectMapper extends JsonMapper<OrderPromoCodeData.Assortment.Product> {
  @Override
  public OrderPromoCodeData.Assortment.Product parse(JsonParser jsonParser) throws IOException {
    OrderPromoCodeData.Assortment.Product instance = new OrderPromoCodeData.Assortment.Product();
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
      // Moves past any nested value under a key that parseField does not know, so the loop stays
      // on key boundaries.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderPromoCodeData.Assortment.Product instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("category".equals(fieldName)) {
      instance.category = jsonParser.getValueAsString(null);
    } else if ("characterstics".equals(fieldName)) {
      // A non-array value, such as null or a single string, clears the list to null instead of
      // wrapping it.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element is read as text: 5 becomes "5" and a JSON null becomes a null entry.
          collection1.add(jsonParser.getValueAsString(null));
        }
        instance.characterstics = collection1;
      } else {
        instance.characterstics = null;
      }
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // 0 when the value is missing or null.
      instance.id = jsonParser.getValueAsInt();
    } else if ("image".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("special_product".equals(fieldName)) {
      // getValueAsBoolean returns true for JSON true, and false when the key is absent or the
      // value is null.
      instance.specialProduct = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(OrderPromoCodeData.Assortment.Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.category != null) {
      jsonGenerator.writeStringField("category", object.category);
    }
    List<String> lstString1 = object.characterstics;
    if (lstString1 != null) {
      jsonGenerator.writeFieldName("characterstics");
      jsonGenerator.writeStartArray();
      // Null strings are skipped, so ["a", null] is written back as ["a"].
      for (String string1 : lstString1) {
        if (string1 != null) {
          jsonGenerator.writeString(string1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.image != null) {
      jsonGenerator.writeStringField("image", object.image);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    // Always written, as false when never set.
    jsonGenerator.writeBooleanField("special_product", object.specialProduct);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
