/*
 * Converts the PointSystem section, ten integer fields plus a nested labels object, between JSON
 * and its model class. parse runs the common key loop, and parseField routes each known key either
 * to getValueAsInt or, for labels, to the Labels mapper held in the static field. serialize writes
 * every integer unconditionally and writes labels only when present. Because the integers are
 * primitives, an absent key and a zero value cannot be told apart after parsing.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$PointSystem$$JsonObjectMapper extends JsonMapper<ApiConfigurations.PointSystem> {
  /**
   * Looked up once at class initialization and shared; parse and serialize both go through it for
   * the labels object.
   */
  private static final JsonMapper<ApiConfigurations.PointSystem.Labels> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_POINTSYSTEM_LABELS__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.PointSystem.Labels.class);

  @Override
  public ApiConfigurations.PointSystem parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.PointSystem instance = new ApiConfigurations.PointSystem();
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

  /**
   * Keys are snake_case in JSON and camelCase in the model; for example, invited_user fills
   * invitedUser. Unknown keys change nothing.
   */
  @Override
  public void parseField(ApiConfigurations.PointSystem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("birthday".equals(fieldName)) {
      // getValueAsInt converts the current token. 10 stays 10, the string "10" becomes 10 and a
      // fraction such as 2.9 is truncated to 2. A null, or text that is not a number, gives 0.
      instance.birthday = jsonParser.getValueAsInt();
    } else if ("comment".equals(fieldName)) {
      instance.comment = jsonParser.getValueAsInt();
    } else if ("gift".equals(fieldName)) {
      instance.gift = jsonParser.getValueAsInt();
    } else if ("invited_user".equals(fieldName)) {
      instance.invitedUser = jsonParser.getValueAsInt();
    } else if ("labels".equals(fieldName)) {
      // The nested mapper receives the parser while it sits on the labels value; a value that is
      // not an object yields null.
      instance.labels = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_POINTSYSTEM_LABELS__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("point_default_cost".equals(fieldName)) {
      instance.pointDefaultCost = jsonParser.getValueAsInt();
    } else if ("promo".equals(fieldName)) {
      instance.promo = jsonParser.getValueAsInt();
    } else if ("signup_mobile".equals(fieldName)) {
      instance.signupMobile = jsonParser.getValueAsInt();
    } else if ("signup_promo".equals(fieldName)) {
      instance.signupPromo = jsonParser.getValueAsInt();
    } else if ("signup_web".equals(fieldName)) {
      instance.signupWeb = jsonParser.getValueAsInt();
    } else if ("subscribe".equals(fieldName)) {
      instance.subscribe = jsonParser.getValueAsInt();
    }
  }

  /**
   * With writeStartAndEnd true, an instance whose labels is null still produces all ten integer
   * keys, zeros included, such as {"birthday":0,...}. Keys follow alphabetical order, with labels
   * between invited_user and point_default_cost.
   */
  @Override
  public void serialize(ApiConfigurations.PointSystem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("birthday", object.birthday);
    jsonGenerator.writeNumberField("comment", object.comment);
    jsonGenerator.writeNumberField("gift", object.gift);
    jsonGenerator.writeNumberField("invited_user", object.invitedUser);
    if (object.labels != null) {
      jsonGenerator.writeFieldName("labels");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_POINTSYSTEM_LABELS__JSONOBJECTMAPPER.serialize(object.labels, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("point_default_cost", object.pointDefaultCost);
    jsonGenerator.writeNumberField("promo", object.promo);
    jsonGenerator.writeNumberField("signup_mobile", object.signupMobile);
    jsonGenerator.writeNumberField("signup_promo", object.signupPromo);
    jsonGenerator.writeNumberField("signup_web", object.signupWeb);
    jsonGenerator.writeNumberField("subscribe", object.subscribe);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
