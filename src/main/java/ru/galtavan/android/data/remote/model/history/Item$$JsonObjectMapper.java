/*
 * Converts an Item, one line of an order with amount, costs, currency and a nested Product, to and
 * from JSON. parse iterates over the object's keys and routes each value to parseField, which
 * hands the product key to the shared Product mapper and reads the other keys as ints, doubles or
 * strings. serialize mirrors this and writes the nested product as its own object only when it is
 * present.
 */
package ru.galtavan.android.data.remote.model.history;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Item$$JsonObjectMapper extends JsonMapper<Item> {
  /**
   * Looked up once from LoganSquare and reused for every parse and serialize of the product field.
   */
  private static final JsonMapper<Product> PRODUCT_MAPPER = LoganSquare.mapperFor(Product.class);

  public Item parse(JsonParser jp) throws IOException {
    Item object = new Item();
    if (jp.getCurrentToken() == null)
      jp.nextToken();
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      // skipChildren does nothing when the current token is a scalar or a closing token; otherwise
      // it skips a nested object or array that parseField left unread.
      jp.skipChildren();
    }
    return object;
  }

  public void parseField(Item object, String fieldName, JsonParser jp) throws IOException {
    if ("amount".equals(fieldName)) {
      object.amount = jp.getValueAsInt();
    } else if ("cost".equals(fieldName)) {
      object.cost = (double) jp.getValueAsDouble();
    } else if ("currency".equals(fieldName)) {
      object.currency = jp.getValueAsInt();
    } else if ("currency_string".equals(fieldName)) {
      object.currencyString = jp.getValueAsString(null);
    } else if ("discount_percent".equals(fieldName)) {
      object.discountPercent = (double) jp.getValueAsDouble();
    } else if ("old_price".equals(fieldName)) {
      object.oldPrice = (double) jp.getValueAsDouble();
    } else if ("product".equals(fieldName)) {
      object.product = PRODUCT_MAPPER.parse(jp);
    } else if ("total_old_cost".equals(fieldName)) {
      object.totalOldCost = (double) jp.getValueAsDouble();
    }
  }

  public void serialize(Item object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeNumberField("amount", object.amount);
    jgen.writeNumberField("cost", object.cost);
    jgen.writeNumberField("currency", object.currency);
    if (object.currencyString != null) {
      jgen.writeStringField("currency_string", object.currencyString);
    }
    jgen.writeNumberField("discount_percent", object.discountPercent);
    jgen.writeNumberField("old_price", object.oldPrice);
    if (object.product != null) {
      // The field name is written first, and the Product mapper is told to open and close its own
      // object, producing "product": {...}.
      jgen.writeFieldName("product");
      PRODUCT_MAPPER.serialize(object.product, jgen, true);
    }
    jgen.writeNumberField("total_old_cost", object.totalOldCost);
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
