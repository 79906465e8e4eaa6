/*
 * Converts ContentPage to and from JSON through its setters and getters. parse loops over the
 * object's fields and parseField fills string, int and nested values, handing "top_category" to
 * the TopCategory mapper. serialize writes strings and the nested category only when non-null, but
 * always writes the two int fields.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ContentPage$$JsonObjectMapper extends JsonMapper<ContentPage> {
  /**
   * Looked up once per class load and shared by parseField and serialize for the nested
   * "top_category" object.
   */
  private static final JsonMapper<TopCategory> TOP_CATEGORY_MAPPER = LoganSquare.mapperFor(TopCategory.class);

  @Override
  public ContentPage parse(JsonParser jsonParser) throws IOException {
    ContentPage instance = new ContentPage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Returns null when the value is not an object, so "top_category": null inside a page ends
      // up as a null category through the nested mapper.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After the nested TopCategory parse the parser already stands on that object's closing
      // brace, and skipChildren does nothing there, so the next nextToken moves to the following
      // key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ContentPage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("content".equals(fieldName)) {
      instance.setContent(jsonParser.getValueAsString(null));
    } else if ("duration_end".equals(fieldName)) {
      instance.setDurationEnd(jsonParser.getValueAsString(null));
    } else if ("duration_start".equals(fieldName)) {
      instance.setDurationStart(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // getValueAsInt yields 0 when the value cannot be read as a number, so "id": null or "id":
      // "x" leaves id at 0, and a numeric string such as "42" gives 42.
      instance.setId(jsonParser.getValueAsInt());
    } else if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    } else if ("institution".equals(fieldName)) {
      instance.setInstitution(jsonParser.getValueAsString(null));
    } else if ("institution_name".equals(fieldName)) {
      instance.setInstitutionName(jsonParser.getValueAsString(null));
    } else if ("page_type".equals(fieldName)) {
      instance.setPageType(jsonParser.getValueAsInt());
    } else if ("page_type_string".equals(fieldName)) {
      instance.setPageTypeString(jsonParser.getValueAsString(null));
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("top_category".equals(fieldName)) {
      instance.setTopCategory(TOP_CATEGORY_MAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ContentPage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getContent() != null) {
      jsonGenerator.writeStringField("content", object.getContent());
    }
    if (object.getDurationEnd() != null) {
      jsonGenerator.writeStringField("duration_end", object.getDurationEnd());
    }
    if (object.getDurationStart() != null) {
      jsonGenerator.writeStringField("duration_start", object.getDurationStart());
    }
    // int fields have no null state, so id and page_type are always written, as 0 when never set.
    jsonGenerator.writeNumberField("id", object.getId());
    if (object.getImage() != null) {
      jsonGenerator.writeStringField("image", object.getImage());
    }
    if (object.getInstitution() != null) {
      jsonGenerator.writeStringField("institution", object.getInstitution());
    }
    if (object.getInstitutionName() != null) {
      jsonGenerator.writeStringField("institution_name", object.getInstitutionName());
    }
    jsonGenerator.writeNumberField("page_type", object.getPageType());
    if (object.getPageTypeString() != null) {
      jsonGenerator.writeStringField("page_type_string", object.getPageTypeString());
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }

    if (object.getTopCategory() != null) {
      // The field name is written first, then the nested mapper opens and closes its own braces
      // because it gets true.
      jsonGenerator.writeFieldName("top_category");
      TOP_CATEGORY_MAPPER.serialize(object.getTopCategory(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
