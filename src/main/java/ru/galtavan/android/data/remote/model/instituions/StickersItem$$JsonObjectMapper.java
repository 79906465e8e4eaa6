/*
 * Converts StickersItem to and from JSON with Jackson streaming calls. parse walks the fields of
 * one object, hands each value to parseField and skips whatever that did not read, while serialize
 * writes the two fields back.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class StickersItem$$JsonObjectMapper extends JsonMapper<StickersItem> {

  @Override
  public StickersItem parse(JsonParser jsonParser) throws IOException {
    StickersItem object = new StickersItem();
    // A parser that has not started yet has no current token, so it advances once before looking
    // for the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null or a string, is skipped and yields null
    // rather than an empty item.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Skips nested objects or arrays under unknown keys so that the loop resumes at the next
      // field name.
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(StickersItem object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("prime".equals(fieldName)) {
      object.setPrime(jsonParser.getValueAsBoolean());
    } else if ("sticker".equals(fieldName)) {
      object.setSticker(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(StickersItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("prime", object.isPrime());
    // prime is always written, but sticker is left out when it is null.
    if (object.getSticker() != null) {
      jsonGenerator.writeStringField("sticker", object.getSticker());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
