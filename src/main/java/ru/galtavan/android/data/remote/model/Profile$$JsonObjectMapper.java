/*
 * Maps a Profile to and from JSON through its getters and setters, covering nine keys: the name
 * parts, birthday, phone, image, points, the promo code and whether it is activated. parse and
 * parseField use the usual loop: read a key, move to its value, and let skipChildren drop any
 * nested value left over. serialize leaves out null strings but always writes points and
 * is_promo_activated.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps Profile to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class Profile$$JsonObjectMapper extends JsonMapper<Profile> {
  @Override
  public Profile parse(JsonParser jsonParser) throws IOException {
    Profile instance = new Profile();
    // Advances only when called on a parser that has not read anything yet.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null profile body, or anything but an object, makes parse return null.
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
  public void parseField(Profile instance, String fieldName, JsonParser jsonParser) throws IOException {
    // birthday is stored as the raw string, and nothing here checks its format.
    if ("birthday".equals(fieldName)) {
      instance.setBirthday(jsonParser.getValueAsString(null));
    } else if ("first_name".equals(fieldName)) {
      instance.setFirstName(jsonParser.getValueAsString(null));
    } else if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    } else if ("last_name".equals(fieldName)) {
      instance.setLastName(jsonParser.getValueAsString(null));
    } else if ("patronymic".equals(fieldName)) {
      instance.setPatronymic(jsonParser.getValueAsString(null));
    } else if ("phone".equals(fieldName)) {
      // A phone sent as a number still arrives as its text, because getValueAsString returns the
      // text of scalar tokens.
      instance.setPhone(jsonParser.getValueAsString(null));
    } else if ("points".equals(fieldName)) {
      // Points are read as an int, so a fractional value such as 12.7 is cut to 12, and null gives
      // 0.
      instance.setPoints(jsonParser.getValueAsInt());
    } else if ("is_promo_activated".equals(fieldName)) {
      // The JSON key differs from the accessor name. JSON true, a non-zero number or "true" gives
      // true; anything else gives false.
      instance.setPromoActivated(jsonParser.getValueAsBoolean());
    } else if ("promo_code".equals(fieldName)) {
      instance.setPromoCode(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Profile object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getBirthday() != null) {
      jsonGenerator.writeStringField("birthday", object.getBirthday());
    }
    if (object.getFirstName() != null) {
      jsonGenerator.writeStringField("first_name", object.getFirstName());
    }
    if (object.getImage() != null) {
      jsonGenerator.writeStringField("image", object.getImage());
    }
    if (object.getLastName() != null) {
      jsonGenerator.writeStringField("last_name", object.getLastName());
    }
    if (object.getPatronymic() != null) {
      jsonGenerator.writeStringField("patronymic", object.getPatronymic());
    }
    if (object.getPhone() != null) {
      jsonGenerator.writeStringField("phone", object.getPhone());
    }
    // points and is_promo_activated are written without a null check, so every serialized profile
    // carries both keys.
    jsonGenerator.writeNumberField("points", object.getPoints());
    jsonGenerator.writeBooleanField("is_promo_activated", object.isPromoActivated());
    if (object.getPromoCode() != null) {
      jsonGenerator.writeStringField("promo_code", object.getPromoCode());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
