/*
 * Converts Aps to and from JSON and hands the nested alert to the library's Alert mapper, which is
 * fetched once into a static field. parse reads field by field and passes each value to
 * parseField, and serialize writes the alert only when it is set.
 */
package ru.galtavan.android.service;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Aps$$JsonObjectMapper extends JsonMapper<Aps> {
  private static final JsonMapper<Alert> ALERT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Alert.class);

  @Override
  public Aps parse(JsonParser jsonParser) throws IOException {
    Aps object = new Aps();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips what parseField left unread, such as nested values under unknown keys, so the loop
      // lands on the next field name.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(Aps object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("alert".equals(fieldName)) {
      // The Alert mapper starts from the current token, which is the value that parse has just
      // advanced to.
      object.setAlert(ALERT__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(Aps object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null alert writes nothing, which leaves an empty object when writeStartAndEnd is true.
    if (object.getAlert() != null) {
      jsonGenerator.writeFieldName("alert");
      // Passing true makes the Alert mapper open and close its own object after the field name.
      ALERT__JSONOBJECTMAPPER.serialize(object.getAlert(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
