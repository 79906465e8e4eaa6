/*
 * Converts SearchInstitution to and from JSON through Jackson's streaming API for LoganSquare.
 * parse walks the fields of one object and hands each value to parseField, which calls the
 * matching setter. serialize writes the same five keys back, so "point_cost" on the wire
 * corresponds to pointCost in the object.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps SearchInstitution to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class SearchInstitution$$JsonObjectMapper extends JsonMapper<SearchInstitution> {
  @Override
  public SearchInstitution parse(JsonParser jsonParser) throws IOException {
    SearchInstitution instance = new SearchInstitution();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace;
    // a parser already positioned on a token is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or an array, is skipped whole and yields
    // null rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField reads a value, skipChildren moves past any nested object or array under
      // that key, so structured or unknown fields don't throw the loop off; on a scalar it does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SearchInstitution instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys that match no branch are ignored. getValueAsInt and getValueAsDouble return 0 for a
    // value they can't convert, and getValueAsString(null) returns null for one.
    if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsInt());
    } else if ("latitude".equals(fieldName)) {
      instance.setLatitude(jsonParser.getValueAsDouble());
    } else if ("longitude".equals(fieldName)) {
      instance.setLongitude(jsonParser.getValueAsDouble());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("point_cost".equals(fieldName)) {
      instance.setPointCost(jsonParser.getValueAsInt());
    }
  }

  @Override
  public void serialize(SearchInstitution object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, a caller can embed these fields in an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.getId());
    jsonGenerator.writeNumberField("latitude", object.getLatitude());
    jsonGenerator.writeNumberField("longitude", object.getLongitude());
    // name is the one field that may be omitted; the numeric fields are written every time, so an
    // unset id or cost goes out as 0.
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    jsonGenerator.writeNumberField("point_cost", object.getPointCost());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
