/*
 * Maps a gallery entry's single "image" key to Image.image and back.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps Image to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class Image$$JsonObjectMapper extends JsonMapper<Image> {
  @Override
  public Image parse(JsonParser jsonParser) throws IOException {
    Image instance = new Image();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null entry in a gallery array parses to null.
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
  public void parseField(Image instance, String fieldName, JsonParser jsonParser) throws IOException {
    // A numeric value is kept as its text, and JSON null gives null.
    if ("image".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Image object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null image is left out, so an empty Image is written as {}.
    if (object.image != null) {
      jsonGenerator.writeStringField("image", object.image);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
