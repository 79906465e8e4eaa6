/*
 * Turns a review submission's comment, order and rating to and from a JSON object. parse reads
 * field by field through parseField. serialize writes only the values that are set, so a request
 * with just a rating and an order produces exactly those two keys. rating stays a nullable Integer
 * on both sides.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ReviewRequest$$JsonObjectMapper extends JsonMapper<ReviewRequest> {

  @Override
  public ReviewRequest parse(JsonParser jsonParser) throws IOException {
    ReviewRequest instance = new ReviewRequest();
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
  public void parseField(ReviewRequest instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsString(null);
    } else if ("order".equals(fieldName)) {
      instance.order = jsonParser.getValueAsString(null);
    } else if ("rating".equals(fieldName)) {
      // Checking for VALUE_NULL first keeps a JSON null as a null Integer. Without it,
      // getValueAsInt would turn null into 0, and serialize would later send a rating of 0.
      instance.rating = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsInt() : null;
    }
  }

  @Override
  public void serialize(ReviewRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.comment != null) {
      jsonGenerator.writeStringField("comment", object.comment);
    }
    if (object.order != null) {
      jsonGenerator.writeStringField("order", object.order);
    }
    // A null rating leaves the key out entirely instead of writing "rating": null.
    if (object.rating != null) {
      jsonGenerator.writeNumberField("rating", object.rating);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
