/*
 * Converts Dish to and from JSON with LoganSquare on top of a Jackson streaming parser and
 * generator. parse walks one JSON object key by key and hands each value to parseField. parseField
 * matches the key against the Dish JSON names and calls the matching setter. Nested product and
 * sticker values are passed on to the mappers for Product and StickersItem. serialize writes the
 * same keys back through the getters.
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

public final class Dish$$JsonObjectMapper extends JsonMapper<Dish> {
  /**
   * Each nested mapper is looked up once when the class loads and is shared by every parse and
   * serialize call.
   */
  private static final JsonMapper<StickersItem> STICKERS_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(StickersItem.class);
  private static final JsonMapper<Product> PRODUCT__JSONOBJECTMAPPER = LoganSquare.mapperFor(Product.class);

  @Override
  public Dish parse(JsonParser jsonParser) throws IOException {
    Dish instance = new Dish();
    // A parser that has not been advanced has no current token yet, so it is moved onto the first
    // token before the object check.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or an array, is skipped as a whole and
    // yields null instead of a Dish.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, steps onto its value and lets parseField consume it. skipChildren
    // then drops any object or array value parseField did not read, such as one under an unknown
    // key, so the next nextToken lands on the following key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Dish instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys not listed here are ignored. Jackson's getValueAs methods convert loosely: a JSON null
    // or a value that cannot be converted gives 0 or false, so "price": null sets 0.0 rather than
    // failing.
    if ("currency".equals(fieldName)) {
      instance.setCurrency(jsonParser.getValueAsInt());
    } else if ("currency_string".equals(fieldName)) {
      instance.setCurrencyString(jsonParser.getValueAsString(null));
    } else if ("discount_percent".equals(fieldName)) {
      instance.setDiscount(jsonParser.getValueAsDouble());
    } else if ("for_pickup".equals(fieldName)) {
      instance.setForPickup(jsonParser.getValueAsBoolean());
    } else if ("hide_plus_button".equals(fieldName)) {
      instance.setHidePlusButton(jsonParser.getValueAsBoolean());
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsInt());
    } else if ("institution_id".equals(fieldName)) {
      instance.setInstitutionId(jsonParser.getValueAsString(null));
    } else if ("institution_short_name".equals(fieldName)) {
      instance.setInstitutionShortName(jsonParser.getValueAsString(null));
    } else if ("old_price".equals(fieldName)) {
      instance.setOldPrice(jsonParser.getValueAsDouble());
    } else if ("point_cost".equals(fieldName)) {
      instance.setPointCost(jsonParser.getValueAsInt());
    } else if ("price".equals(fieldName)) {
      instance.setPrice(jsonParser.getValueAsDouble());
    } else if ("product".equals(fieldName)) {
      instance.setProduct(PRODUCT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("stickers".equals(fieldName)) {
      // Only a JSON array fills the list; null or any other value sets it to null. Each element
      // goes through the StickersItem mapper, so an element that is not an object adds a null
      // entry.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StickersItem> collection1 = new ArrayList<StickersItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          collection1.add(STICKERS_ITEM__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.setStickers(collection1);
      } else {
        instance.setStickers(null);
      }
    } else if ("top_category_code_name".equals(fieldName)) {
      instance.setTopCategoryCodeName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Dish object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the fields are written, so a caller can place them inside
    // an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Primitive fields are always written, even when 0 or false. Strings, product and stickers are
    // left out when null, and parsing such output leaves them null again.
    jsonGenerator.writeNumberField("currency", object.getCurrency());
    if (object.getCurrencyString() != null) {
      jsonGenerator.writeStringField("currency_string", object.getCurrencyString());
    }
    jsonGenerator.writeNumberField("discount_percent", object.getDiscount());
    jsonGenerator.writeBooleanField("for_pickup", object.getForPickup());
    jsonGenerator.writeBooleanField("hide_plus_button", object.isHidePlusButton());
    jsonGenerator.writeNumberField("id", object.getId());
    if (object.getInstitutionId() != null) {
      jsonGenerator.writeStringField("institution_id", object.getInstitutionId());
    }
    if (object.getInstitutionShortName() != null) {
      jsonGenerator.writeStringField("institution_short_name", object.getInstitutionShortName());
    }
    jsonGenerator.writeNumberField("old_price", object.getOldPrice());
    jsonGenerator.writeNumberField("point_cost", object.getPointCost());
    jsonGenerator.writeNumberField("price", object.getPrice());
    if (object.getProduct() != null) {
      jsonGenerator.writeFieldName("product");
      PRODUCT__JSONOBJECTMAPPER.serialize(object.getProduct(), jsonGenerator, true);
    }
    List<StickersItem> lstStickers = object.getStickers();
    if (lstStickers != null) {
      jsonGenerator.writeFieldName("stickers");
      jsonGenerator.writeStartArray();
      // Null entries are dropped, so a list parsed with null entries comes back shorter after a
      // round trip.
      for (StickersItem stickers : lstStickers) {
        if (stickers != null) {
          STICKERS_ITEM__JSONOBJECTMAPPER.serialize(stickers, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getTopCategoryCodeName() != null) {
      jsonGenerator.writeStringField("top_category_code_name", object.getTopCategoryCodeName());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
