/*
 * Converts a Labels object to and from JSON as a LoganSquare mapper, using Jackson's streaming
 * parser and generator. parse walks one JSON object token by token and hands each field to
 * parseField, which copies the ten known snake_case keys into the matching string fields and
 * ignores any other key. serialize writes the same ten keys back and leaves out each null field,
 * so a parse followed by a serialize keeps known non-null values but drops unknown keys.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$PointSystem$Labels$$JsonObjectMapper extends JsonMapper<ApiConfigurations.PointSystem.Labels> {
  @Override
  public ApiConfigurations.PointSystem.Labels parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.PointSystem.Labels instance = new ApiConfigurations.PointSystem.Labels();
    // A parser that has not been advanced yet sits on no token, so step once to reach the first
    // token of the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as JSON null or an array, yields null; skipChildren
    // consumes a whole array so the caller resumes after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField left an object or array value unread, for example an unknown key holding
      // {"a":1}, this jumps to its closing token so the next nextToken lands on the following
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiConfigurations.PointSystem.Labels instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("birthday".equals(fieldName)) {
      // getValueAsString(null) returns the text of a string and the text form of a number or
      // boolean, and null for JSON null, objects or arrays, so a label given as 5 becomes "5".
      instance.birthday = jsonParser.getValueAsString(null);
    } else if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsString(null);
    } else if ("gift".equals(fieldName)) {
      instance.gift = jsonParser.getValueAsString(null);
    } else if ("invited_user".equals(fieldName)) {
      instance.invitedUser = jsonParser.getValueAsString(null);
    } else if ("point_default_cost".equals(fieldName)) {
      instance.pointDefaultCost = jsonParser.getValueAsString(null);
    } else if ("promo".equals(fieldName)) {
      instance.promo = jsonParser.getValueAsString(null);
    } else if ("signup_mobile".equals(fieldName)) {
      instance.signupMobile = jsonParser.getValueAsString(null);
    } else if ("signup_promo".equals(fieldName)) {
      instance.signupPromo = jsonParser.getValueAsString(null);
    } else if ("signup_web".equals(fieldName)) {
      instance.signupWeb = jsonParser.getValueAsString(null);
    } else if ("subscribe".equals(fieldName)) {
      instance.subscribe = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiConfigurations.PointSystem.Labels object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.birthday != null) {
      jsonGenerator.writeStringField("birthday", object.birthday);
    }
    if (object.comment != null) {
      jsonGenerator.writeStringField("comment", object.comment);
    }
    if (object.gift != null) {
      jsonGenerator.writeStringField("gift", object.gift);
    }
    if (object.invitedUser != null) {
      jsonGenerator.writeStringField("invited_user", object.invitedUser);
    }
    if (object.pointDefaultCost != null) {
      jsonGenerator.writeStringField("point_default_cost", object.pointDefaultCost);
    }
    if (object.promo != null) {
      jsonGenerator.writeStringField("promo", object.promo);
    }
    if (object.signupMobile != null) {
      jsonGenerator.writeStringField("signup_mobile", object.signupMobile);
    }
    if (object.signupPromo != null) {
      jsonGenerator.writeStringField("signup_promo", object.signupPromo);
    }
    if (object.signupWeb != null) {
      jsonGenerator.writeStringField("signup_web", object.signupWeb);
    }
    if (object.subscribe != null) {
      jsonGenerator.writeStringField("subscribe", object.subscribe);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
