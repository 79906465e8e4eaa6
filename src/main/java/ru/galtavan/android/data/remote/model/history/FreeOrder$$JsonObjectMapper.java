/*
 * Reads and writes a FreeOrder from a JSON object, matching the keys id, order, status,
 * status_string and text to its fields. parse steps through each key/value pair and lets
 * parseField set the matching field, and unknown keys are ignored. serialize always writes the
 * three numbers and writes the two strings only when they are set.
 */
package ru.galtavan.android.data.remote.model.history;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class FreeOrder$$JsonObjectMapper extends JsonMapper<FreeOrder> {
  public FreeOrder parse(JsonParser jp) throws IOException {
    FreeOrder object = new FreeOrder();
    if (jp.getCurrentToken() == null)
      jp.nextToken();
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      // Skips the nested contents when the value is an object or array that parseField did not
      // consume, so the loop resumes at the next key.
      jp.skipChildren();
    }
    return object;
  }

  public void parseField(FreeOrder object, String fieldName, JsonParser jp) throws IOException {
    if ("id".equals(fieldName)) {
      object.id = jp.getValueAsInt();
    } else if ("order".equals(fieldName)) {
      object.order = jp.getValueAsInt();
    } else if ("status".equals(fieldName)) {
      object.status = jp.getValueAsInt();
    } else if ("status_string".equals(fieldName)) {
      object.statusString = jp.getValueAsString(null);
    } else if ("text".equals(fieldName)) {
      object.text = jp.getValueAsString(null);
    }
  }

  /**
   * With writeStartAndEnd false only the fields are written, letting a caller place them inside an
   * object it opened itself.
   */
  public void serialize(FreeOrder object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeNumberField("id", object.id);
    jgen.writeNumberField("order", object.order);
    jgen.writeNumberField("status", object.status);
    if (object.statusString != null) {
      jgen.writeStringField("status_string", object.statusString);
    }
    if (object.text != null) {
      jgen.writeStringField("text", object.text);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
