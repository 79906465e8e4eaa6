/*
 * Maps ProfilePromoCode to and from a JSON object with a single "promo_code" string. parse walks
 * the keys and ignores all but that one, skipping their nested content. serialize writes the key
 * only when the value is not null, so a null code gives an empty object {} when braces are
 * requested.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ProfilePromoCode$$JsonObjectMapper extends JsonMapper<ProfilePromoCode> {
  @Override
  public ProfilePromoCode parse(JsonParser jsonParser) throws IOException {
    ProfilePromoCode instance = new ProfilePromoCode();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, JSON null included, gives null instead of an instance.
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
  public void parseField(ProfilePromoCode instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("promo_code".equals(fieldName)) {
      // A JSON null gives null, and a number such as 42 is stored as the text "42".
      instance.promoCode = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ProfilePromoCode object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.promoCode != null) {
      jsonGenerator.writeStringField("promo_code", object.promoCode);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
