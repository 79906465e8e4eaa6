/*
 * Maps a review between JSON and ReviewItem, covering its id, rating, comment, created time,
 * answer, user and operator. Flat values are read straight from the parser. The user and operator
 * objects are handed to the Profile and ReviewAnswerOperator mappers, both for parsing and for
 * writing. parse drives the field loop and parseField picks the target by key. serialize writes
 * the keys in alphabetical order and leaves out null references.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ReviewItem$$JsonObjectMapper extends JsonMapper<ReviewItem> {
  /**
   * Both nested mappers are looked up once from LoganSquare when this class loads and are reused
   * for every review.
   */
  private static final JsonMapper<Profile> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_PROFILE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Profile.class);
  private static final JsonMapper<ReviewAnswerOperator> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_REVIEWANSWEROPERATOR__JSONOBJECTMAPPER = LoganSquare.mapperFor(ReviewAnswerOperator.class);

  @Override
  public ReviewItem parse(JsonParser jsonParser) throws IOException {
    ReviewItem instance = new ReviewItem();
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
  public void parseField(ReviewItem instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("answer".equals(fieldName)) {
      instance.answer = jsonParser.getValueAsString(null);
    } else if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsString(null);
    } else if ("created".equals(fieldName)) {
      instance.created = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("operator".equals(fieldName)) {
      // The nested mapper consumes the whole operator object and leaves the parser on its
      // END_OBJECT, so the skipChildren in parse does nothing. A JSON null here makes that mapper
      // return null.
      instance.operator = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_REVIEWANSWEROPERATOR__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("rating".equals(fieldName)) {
      // rating is a primitive int, so a missing key leaves it at 0, and a JSON null or non-numeric
      // value also reads as 0: "rating": null gives 0 and "rating": "4" gives 4.
      instance.rating = jsonParser.getValueAsInt();
    } else if ("user".equals(fieldName)) {
      instance.user = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_PROFILE__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(ReviewItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.answer != null) {
      jsonGenerator.writeStringField("answer", object.answer);
    }
    if (object.comment != null) {
      jsonGenerator.writeStringField("comment", object.comment);
    }
    if (object.created != null) {
      jsonGenerator.writeStringField("created", object.created);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    // The field name is written first; the nested mapper, told writeStartAndEnd is true, then
    // opens and closes the operator's own object.
    if (object.operator != null) {
      jsonGenerator.writeFieldName("operator");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_REVIEWANSWEROPERATOR__JSONOBJECTMAPPER.serialize(object.operator, jsonGenerator, true);
    }
    // rating is always written because an int cannot be null, so a review parsed without a rating
    // goes back out as "rating": 0.
    jsonGenerator.writeNumberField("rating", object.rating);
    if (object.user != null) {
      jsonGenerator.writeFieldName("user");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_PROFILE__JSONOBJECTMAPPER.serialize(object.user, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
