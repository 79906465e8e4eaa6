/*
 * Converts between a JSON object and OrderPromoCodeData by streaming it with Jackson's parser and
 * generator, and maps snake_case keys onto the model's fields. parse checks the opening token and
 * then walks the keys one at a time. It hands each value to parseField and skips whatever that
 * method left unread, so keys it does not know are ignored. The nested "assortment" value goes to
 * a mapper that is looked up once from LoganSquare and shared by parse and serialize. serialize
 * leaves out null references and always writes order_sum.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderPromoCodeData$$JsonObjectMapper extends JsonMapper<OrderPromoCodeData> {
  /**
   * Resolved once when the class loads; both parseField and serialize reuse it for the assortment
   * value.
   */
  private static final JsonMapper<OrderPromoCodeData.Assortment> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(OrderPromoCodeData.Assortment.class);

  @Override
  public OrderPromoCodeData parse(JsonParser jsonParser) throws IOException {
    OrderPromoCodeData instance = new OrderPromoCodeData();
    // A parser that has not been read yet has no current token, so advancing once lets this method
    // work both at the top level and when a caller has already moved the parser onto a nested
    // value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, JSON null included, gives null instead of an empty
    // instance; skipChildren steps past an array so the caller's stream stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField did not consume a nested object or array, for example under an unknown key,
      // this jumps to its matching end so the next nextToken lands on a key; for scalars it does
      // nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderPromoCodeData instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("assortment".equals(fieldName)) {
      instance.assortment = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("code".equals(fieldName)) {
      instance.code = jsonParser.getValueAsString(null);
    } else if ("date_end".equals(fieldName)) {
      instance.dateEnd = jsonParser.getValueAsString(null);
    } else if ("date_start".equals(fieldName)) {
      instance.dateStart = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("order_sum".equals(fieldName)) {
      // Stays 0.0 when the key is missing and becomes 0.0 when the value cannot be read as a
      // number, so a zero sum and an absent sum look the same.
      instance.orderSum = jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(OrderPromoCodeData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.assortment != null) {
      jsonGenerator.writeFieldName("assortment");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT__JSONOBJECTMAPPER.serialize(object.assortment, jsonGenerator, true);
    }
    if (object.code != null) {
      jsonGenerator.writeStringField("code", object.code);
    }
    if (object.dateEnd != null) {
      jsonGenerator.writeStringField("date_end", object.dateEnd);
    }
    if (object.dateStart != null) {
      jsonGenerator.writeStringField("date_start", object.dateStart);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    // Primitive, so it is written even when it was never set, as 0.0.
    jsonGenerator.writeNumberField("order_sum", object.orderSum);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
