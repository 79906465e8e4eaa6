/*
 * Converts ProfilePromoShareText to and from JSON with Jackson's streaming parser and generator,
 * through LoganSquare's JsonMapper. parse walks the object's fields and hands each one to
 * parseField, which fills only text. serialize writes text back when it is set.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ProfilePromoShareText$$JsonObjectMapper extends JsonMapper<ProfilePromoShareText> {

  @Override
  public ProfilePromoShareText parse(JsonParser jsonParser) throws IOException {
    ProfilePromoShareText instance = new ProfilePromoShareText();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, including a JSON null, is skipped whole and yields null
    // rather than an empty instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField the parser may still sit on the start of an array or object it did not
      // consume, such as an unknown key's value; skipping its children keeps the next nextToken on
      // a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ProfilePromoShareText instance, String fieldName,
      JsonParser jsonParser) throws IOException {
    if ("text".equals(fieldName)) {
      // A JSON null or a non-scalar value gives null here.
      instance.text = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ProfilePromoShareText object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.text != null) {
      jsonGenerator.writeStringField("text", object.text);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
