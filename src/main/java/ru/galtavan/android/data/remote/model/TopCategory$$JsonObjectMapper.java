/*
 * Maps a category JSON object with codename, id, image and name onto TopCategory through its
 * setters, and writes it back through its getters. parse feeds each key to parseField and skips
 * any value it does not use. serialize omits null strings but always writes id.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class TopCategory$$JsonObjectMapper extends JsonMapper<TopCategory> {

  @Override
  public TopCategory parse(JsonParser jsonParser) throws IOException {
    TopCategory instance = new TopCategory();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(TopCategory instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("codename".equals(fieldName)) {
      instance.setCodename(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // id is an int, so a missing, null or non-numeric id reads as 0, while a numeric string such
      // as "12" reads as 12.
      instance.setId(jsonParser.getValueAsInt());
    } else if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(TopCategory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCodename() != null) {
      jsonGenerator.writeStringField("codename", object.getCodename());
    }
    // Always written because an int has no null, so a category parsed without an id goes out with
    // id 0.
    jsonGenerator.writeNumberField("id", object.getId());
    if (object.getImage() != null) {
      jsonGenerator.writeStringField("image", object.getImage());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
