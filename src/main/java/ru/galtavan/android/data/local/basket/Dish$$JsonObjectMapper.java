/*
 * Converts Dish objects to and from JSON for LoganSquare, mapping snake_case keys such as
 * dish_option and top_category_code_name onto Dish's fields. parse walks one JSON object and hands
 * each key to parseField, which ignores keys it does not know. serialize writes every field back,
 * and dish_option goes through the shared LongTypeConverter in both directions.
 */
package ru.galtavan.android.data.local.basket;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import ru.galtavan.android.data.LongTypeConverter;

public final class Dish$$JsonObjectMapper extends JsonMapper<Dish> {
  protected static final LongTypeConverter RU_GALTAVAN_ANDROID_DATA_LONGTYPECONVERTER = new LongTypeConverter();

  @Override
  public Dish parse(JsonParser jsonParser) throws IOException {
    Dish instance = new Dish();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything other than an object, such as a JSON null or an array, is skipped whole and yields
    // null instead of a Dish.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value so that parseField reads the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If the value was a nested object or array that parseField did not consume, this skips past
      // it so the next loop step lands on a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Dish instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Unknown keys fall through every branch and leave the Dish unchanged; dish_option is assigned
    // straight to the public field rather than through a setter.
    if ("count".equals(fieldName)) {
      instance.setCount(jsonParser.getValueAsInt());
    } else if ("currency".equals(fieldName)) {
      instance.setCurrency(jsonParser.getValueAsInt());
    } else if ("dish".equals(fieldName)) {
      instance.setDish(jsonParser.getValueAsLong());
    } else if ("dish_option".equals(fieldName)) {
      instance.dishOption = RU_GALTAVAN_ANDROID_DATA_LONGTYPECONVERTER.parse(jsonParser);
    } else if ("for_pickup".equals(fieldName)) {
      instance.setForPickup(jsonParser.getValueAsBoolean());
    } else if ("price".equals(fieldName)) {
      instance.setPrice(jsonParser.getValueAsDouble());
    } else if ("top_category_code_name".equals(fieldName)) {
      instance.setTopCategoryCodeName(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Dish object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object that the caller has
    // already opened and will close itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("count", object.getCount());
    jsonGenerator.writeNumberField("currency", object.getCurrency());
    jsonGenerator.writeNumberField("dish", object.getDish());
    RU_GALTAVAN_ANDROID_DATA_LONGTYPECONVERTER.serialize(object.getDishOption(), "dish_option", true, jsonGenerator);
    jsonGenerator.writeBooleanField("for_pickup", object.isForPickup());
    jsonGenerator.writeNumberField("price", object.getPrice());
    // A null code name is written as an explicit JSON null, so the key is present in every output.
    if (object.getTopCategoryCodeName() != null) {
      jsonGenerator.writeStringField("top_category_code_name", object.getTopCategoryCodeName());
    }
    else {
      jsonGenerator.writeFieldName("top_category_code_name");
      jsonGenerator.writeNull();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
