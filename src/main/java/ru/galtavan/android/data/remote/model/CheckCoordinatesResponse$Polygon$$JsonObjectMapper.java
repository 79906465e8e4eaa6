/*
 * Reads and writes the polygon object, whose only mapped key is id; the outer mapper calls parse
 * with the parser already on the value.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps CheckCoordinatesResponse.Polygon to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class CheckCoordinatesResponse$Polygon$$JsonObjectMapper extends JsonMapper<CheckCoordinatesResponse.Polygon> {
  @Override
  public CheckCoordinatesResponse.Polygon parse(JsonParser jsonParser) throws IOException {
    CheckCoordinatesResponse.Polygon instance = new CheckCoordinatesResponse.Polygon();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null polygon leaves the parser on VALUE_NULL, which skipChildren does not move, so
    // the method returns null.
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
  public void parseField(CheckCoordinatesResponse.Polygon instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // Stored as text whatever the JSON type: a numeric id 17 becomes "17".
      instance.setId(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CheckCoordinatesResponse.Polygon object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A polygon without an id is written as an empty object.
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
