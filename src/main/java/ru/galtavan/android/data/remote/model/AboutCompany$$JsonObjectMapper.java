/*
 * Converts AboutCompany between JSON and the model with a Jackson streaming parser and generator.
 * parse walks one object's keys and passes each to parseField, which fills "text" and "data" and
 * hands every array element to the Data mapper. serialize writes the same two keys back and leaves
 * out null ones.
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
 * Maps AboutCompany to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class AboutCompany$$JsonObjectMapper extends JsonMapper<AboutCompany> {
  /**
   * Looked up from LoganSquare once, when the class loads, and shared by parse and serialize.
   */
  private static final JsonMapper<AboutCompany.Data> DATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(AboutCompany.Data.class);

  @Override
  public AboutCompany parse(JsonParser jsonParser) throws IOException {
    AboutCompany instance = new AboutCompany();
    // A fresh parser has no current token yet, so it is advanced to the first one; a nested call
    // arrives already on its value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null or any other non-object yields null, and skipChildren steps over a whole array
    // so the caller's stream stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an unknown key's object or array value; after a nested parse the parser sits on an
      // end token, which skipChildren leaves alone.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(AboutCompany instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      // A null or non-array "data" sets the list to null and replaces the empty list the model
      // starts with; an absent key keeps that empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<AboutCompany.Data> collection1 = new ArrayList<AboutCompany.Data>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          AboutCompany.Data value1;
          value1 = DATA__JSONOBJECTMAPPER.parse(jsonParser);
          // A JSON null element parses to null and is still added, so the list can hold nulls.
          collection1.add(value1);
        }
        instance.data = collection1;
      } else {
        instance.data = null;
      }
    } else if ("text".equals(fieldName)) {
      // Strings are taken as they are, a number becomes its text (5 gives "5"), and null stays
      // null.
      instance.text = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(AboutCompany object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    final List<AboutCompany.Data> lslocaldata = object.data;
    if (lslocaldata != null) {
      jsonGenerator.writeFieldName("data");
      jsonGenerator.writeStartArray();
      for (AboutCompany.Data element1 : lslocaldata) {
        // Null elements are dropped on output, so a list [row, null] is written with one element.
        if (element1 != null) {
          DATA__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.text != null) {
      jsonGenerator.writeStringField("text", object.text);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
