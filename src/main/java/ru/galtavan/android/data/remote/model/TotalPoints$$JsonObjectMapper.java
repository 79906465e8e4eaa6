/*
 * Converts a JSON object holding a single total_points number to and from a TotalPoints, as a
 * LoganSquare JsonMapper. parse walks the object's tokens and hands each field to parseField, and
 * serialize writes the field back under the same key.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TotalPoints$$JsonObjectMapper extends JsonMapper<TotalPoints> {
  public TotalPoints parse(JsonParser jp) throws IOException {
    TotalPoints object = new TotalPoints();
    if (jp.getCurrentToken() == null)
      jp.nextToken();
    // Anything other than an object, such as a JSON null, is skipped whole and yields null instead
    // of a TotalPoints.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      jp.skipChildren();
    }
    return object;
  }

  public void parseField(TotalPoints object, String fieldName, JsonParser jp) throws IOException {
    if ("total_points".equals(fieldName)) {
      object.totalPoints = jp.getValueAsInt();
    }
  }

  public void serialize(TotalPoints object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeNumberField("total_points", object.totalPoints);
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
