/*
 * Converts Product to and from JSON, reading and writing its public fields directly rather than
 * through accessors. parse walks the object key by key. parseField fills scalars with Jackson's
 * getValueAs methods and builds characterstics from a string array. serialize writes the non-null
 * strings and the list, and always writes id and special_product.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps Product to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class Product$$JsonObjectMapper extends JsonMapper<Product> {
  @Override
  public Product parse(JsonParser jsonParser) throws IOException {
    Product instance = new Product();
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
  public void parseField(Product instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("category".equals(fieldName)) {
      instance.category = jsonParser.getValueAsString(null);
    } else if ("characterstics".equals(fieldName)) {
      // A JSON null, or a single string in place of an array, gives a null list, which
      // getCharactersticsStr shows as an empty string.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        // Each element goes through getValueAsString, so numbers keep their text (3 becomes "3")
        // and a JSON null element becomes a null entry.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value1;
          value1 = jsonParser.getValueAsString(null);
          collection1.add(value1);
        }
        instance.characterstics = collection1;
      } else {
        instance.characterstics = null;
      }
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // A string id such as "17" also parses to 17; anything non-numeric gives 0.
      instance.id = jsonParser.getValueAsInt();
    } else if ("image".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("special_product".equals(fieldName)) {
      // True for JSON true, a non-zero integer or the string "true"; false for everything else,
      // null included.
      instance.specialProduct = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.category != null) {
      jsonGenerator.writeStringField("category", object.category);
    }
    // Null elements are skipped on writing, so ["spicy", null] is sent as ["spicy"].
    final List<String> lslocalcharacterstics = object.characterstics;
    if (lslocalcharacterstics != null) {
      jsonGenerator.writeFieldName("characterstics");
      jsonGenerator.writeStartArray();
      for (String element1 : lslocalcharacterstics) {
        if (element1 != null) {
          jsonGenerator.writeString(element1);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    jsonGenerator.writeNumberField("id", object.id);
    // Reads the field, not getImage(), so the configuration's fallback dish image is never written
    // into the JSON.
    if (object.image != null) {
      jsonGenerator.writeStringField("image", object.image);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeBooleanField("special_product", object.specialProduct);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
