/*
 * Reads and writes the "assortment" part of a promo code response as
 * OrderPromoCodeData.Assortment. parse opens the object and sends each key to parseField.
 * parseField reads scalars directly and hands "institution", "product" and each "stickers" element
 * to three mappers that are fetched once from LoganSquare. serialize mirrors this: it writes
 * currency and price always, writes other fields only when they are not null, and writes stickers
 * as a JSON array. Nested objects come back as null when their JSON value is not an object.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.data.remote.model.instituions.StickersItem;

public final class OrderPromoCodeData$Assortment$$JsonObjectMapper extends JsonMapper<OrderPromoCodeData.Assortment> {
  /**
   * Used for every element of the stickers array, in both directions.
   */
  private static final JsonMapper<StickersItem> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_STICKERSITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(StickersItem.class);
  private static final JsonMapper<OrderPromoCodeData.Assortment.Product> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT_PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(OrderPromoCodeData.Assortment.Product.class);
  private static final JsonMapper<OrderPromoCodeData.Assortment.Institution> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT_INSTITUTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(OrderPromoCodeData.Assortment.Institution.class);

  @Override
  public OrderPromoCodeData.Assortment parse(JsonParser jsonParser) throws IOException {
    OrderPromoCodeData.Assortment instance = new OrderPromoCodeData.Assortment();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads one key and its value; the loop ends at this object's own END_OBJECT because
    // nested content is consumed or skipped inside the pass.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(OrderPromoCodeData.Assortment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("currency".equals(fieldName)) {
      // getValueAsInt gives 0 for a missing, null or non-numeric value, and reads a numeric string
      // such as "3" as 3.
      instance.currency = jsonParser.getValueAsInt();
    } else if ("currency_string".equals(fieldName)) {
      instance.currencyString = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("institution".equals(fieldName)) {
      // Null when the JSON value is not an object, for example "institution": null.
      instance.institution = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT_INSTITUTION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("price".equals(fieldName)) {
      instance.price = jsonParser.getValueAsDouble();
    } else if ("product".equals(fieldName)) {
      instance.product = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT_PRODUCT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("stickers".equals(fieldName)) {
      // Only an array builds a list. Any other token, JSON null included, clears the field to
      // null, so an empty array and a missing array stay different: [] gives an empty list and
      // null gives null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StickersItem> collection1 = new ArrayList<StickersItem>();
        // Each nextToken moves onto the start of one element and the element mapper reads it to
        // its end. A null element makes that mapper return null, so [{...}, null] gives a
        // two-entry list whose second entry is null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_STICKERSITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.stickers = collection1;
      } else {
        instance.stickers = null;
      }
    }
  }

  @Override
  public void serialize(OrderPromoCodeData.Assortment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // currency and price are primitives and are always written, as 0 and 0.0 when never set.
    jsonGenerator.writeNumberField("currency", object.currency);
    if (object.currencyString != null) {
      jsonGenerator.writeStringField("currency_string", object.currencyString);
    }
    if (object.id != null) {
      jsonGenerator.writeStringField("id", object.id);
    }
    if (object.institution != null) {
      jsonGenerator.writeFieldName("institution");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT_INSTITUTION__JSONOBJECTMAPPER.serialize(object.institution, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("price", object.price);
    if (object.product != null) {
      jsonGenerator.writeFieldName("product");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_ORDERPROMOCODEDATA_ASSORTMENT_PRODUCT__JSONOBJECTMAPPER.serialize(object.product, jsonGenerator, true);
    }
    List<StickersItem> lstSticker1 = object.stickers;
    if (lstSticker1 != null) {
      jsonGenerator.writeFieldName("stickers");
      jsonGenerator.writeStartArray();
      // Null entries are dropped, so a list [a, null, b] is written as a two-element array and a
      // round trip does not keep their positions.
      for (StickersItem stickersItem1 : lstSticker1) {
        if (stickersItem1 != null) {
          // true makes each sticker write its own braces, because no object is open for it.
          RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_STICKERSITEM__JSONOBJECTMAPPER.serialize(stickersItem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
