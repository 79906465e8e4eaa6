/*
 * Converts a generic page of results between JSON and ResponsePaginationList. Every element of
 * "results" is handed to a mapper for the element type T. parse walks the object's keys and passes
 * each value to parseField, which fills count, next, previous and results and ignores any other
 * key. serialize writes the same keys back. The element mapper is resolved once in the constructor
 * and reused for every element.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bluelinelabs.logansquare.util.SimpleArrayMap;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps ResponsePaginationList to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
@SuppressWarnings("unsafe,unchecked")
public final class ResponsePaginationList$$JsonObjectMapper<T> extends JsonMapper<ResponsePaginationList<T>> {
  private final JsonMapper<T> tMapper;

  public ResponsePaginationList$$JsonObjectMapper(ParameterizedType type, ParameterizedType TType, SimpleArrayMap<ParameterizedType, JsonMapper> partialMappers) {
    // Registering itself before looking up the element mapper lets a lookup that reaches this same
    // parameterized type reuse this instance instead of building another.
    partialMappers.put(type, this);
    tMapper = LoganSquare.mapperFor(TType, partialMappers);
  }

  @Override
  public ResponsePaginationList<T> parse(JsonParser jsonParser) throws IOException {
    ResponsePaginationList<T> instance = new ResponsePaginationList<T>();
    // A fresh parser has no current token yet, so this steps onto the first one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or a number, is skipped and yields null
    // rather than an empty page.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any object or array value that parseField did not consume, so an unknown
      // nested key cannot throw the loop off. After a scalar, or after a results array already
      // read to its end, this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ResponsePaginationList<T> instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      instance.count = jsonParser.getValueAsInt();
    } else if ("next".equals(fieldName)) {
      instance.next = jsonParser.getValueAsString(null);
    } else if ("previous".equals(fieldName)) {
      instance.previous = jsonParser.getValueAsString(null);
    } else if ("results".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<T> collection1 = new ArrayList<T>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          T value1;
          value1 = tMapper.parse(jsonParser);
          // A JSON null element parses to null and is kept in the list.
          collection1.add(value1);
        }
        instance.results = collection1;
      } else {
        instance.results = null;
      }
    }
  }

  @Override
  public void serialize(ResponsePaginationList<T> object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("count", object.count);
    if (object.getNext() != null) {
      jsonGenerator.writeStringField("next", object.getNext());
    }
    if (object.previous != null) {
      jsonGenerator.writeStringField("previous", object.previous);
    }
    final List<T> lslocalresults = object.getResults();
    if (lslocalresults != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (T element1 : lslocalresults) {
        // Null elements are dropped on output, so a page read with nulls is written back shorter.
        if (element1 != null) {
          tMapper.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
