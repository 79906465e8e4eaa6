/*
 * Reads and writes ReviewAnswerOperator as a JSON object with the keys first_name, last_name and
 * image, mapping the snake_case keys onto camelCase fields. parse loops over the object's fields
 * and delegates each one to parseField, and ReviewItem's mapper calls parse for a review's
 * operator object. serialize writes only non-null fields, so a null field and a missing key read
 * back the same.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ReviewAnswerOperator$$JsonObjectMapper extends JsonMapper<ReviewAnswerOperator> {

  @Override
  public ReviewAnswerOperator parse(JsonParser jsonParser) throws IOException {
    ReviewAnswerOperator instance = new ReviewAnswerOperator();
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
  public void parseField(ReviewAnswerOperator instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    // Keys are matched exactly and case-sensitively; any other key is ignored here, and its value
    // is skipped by the loop in parse.
    if ("first_name".equals(fieldName)) {
      instance.firstName = jsonParser.getValueAsString(null);
    } else if ("image".equals(fieldName)) {
      instance.image = jsonParser.getValueAsString(null);
    } else if ("last_name".equals(fieldName)) {
      instance.lastName = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ReviewAnswerOperator object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false, the caller has already opened the object and will close it,
    // so only the fields are written.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.firstName != null) {
      jsonGenerator.writeStringField("first_name", object.firstName);
    }
    if (object.image != null) {
      jsonGenerator.writeStringField("image", object.image);
    }
    if (object.lastName != null) {
      jsonGenerator.writeStringField("last_name", object.lastName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
