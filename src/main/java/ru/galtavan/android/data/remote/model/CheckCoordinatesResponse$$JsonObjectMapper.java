/*
 * Maps the check-coordinates answer. parseField fills comment, found and polygon, the last through
 * the Polygon mapper fetched from LoganSquare once at class load; serialize writes them back in
 * the order comment, found, polygon.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps CheckCoordinatesResponse to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class CheckCoordinatesResponse$$JsonObjectMapper extends JsonMapper<CheckCoordinatesResponse> {
  private static final JsonMapper<CheckCoordinatesResponse.Polygon> POLYGON__JSONOBJECTMAPPER = LoganSquare.mapperFor(CheckCoordinatesResponse.Polygon.class);

  @Override
  public CheckCoordinatesResponse parse(JsonParser jsonParser) throws IOException {
    CheckCoordinatesResponse instance = new CheckCoordinatesResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null body parses to null rather than to a response with found false.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Unknown keys with object or array values are skipped whole here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CheckCoordinatesResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("comment".equals(fieldName)) {
      instance.setComment(jsonParser.getValueAsString(null));
    } else if ("found".equals(fieldName)) {
      // A missing or null value leaves false, a non-zero number reads as true, and the string
      // "true" reads as true.
      instance.setFound(jsonParser.getValueAsBoolean());
    } else if ("polygon".equals(fieldName)) {
      // When the value is JSON null, the nested parse returns null, and that null is stored as the
      // polygon.
      instance.setPolygon(POLYGON__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(CheckCoordinatesResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getComment() != null) {
      jsonGenerator.writeStringField("comment", object.getComment());
    }
    // found is always written; polygon is written only when present.
    jsonGenerator.writeBooleanField("found", object.isFound());
    if (object.getPolygon() != null) {
      jsonGenerator.writeFieldName("polygon");
      POLYGON__JSONOBJECTMAPPER.serialize(object.getPolygon(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
