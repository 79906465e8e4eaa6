/*
 * Maps the "institution" object inside an assortment, with an id, coordinates, a point cost, a
 * short name and an "institution_type" whose JSON shape is not fixed. parse and parseField read
 * numbers and strings straight from the parser. The institution_type value goes through the mapper
 * that LoganSquare registers for java.lang.Object, fetched once and shared with serialize.
 * serialize writes every primitive field and writes the two references only when they are not
 * null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class OrderPromoCodeData$Assortment$Institution$$JsonObjectMapper extends JsonMapper<OrderPromoCodeData.Assortment.Institution> {
  /**
   * Fetched once and used both to parse and to write institution_type, whatever JSON value it
   * holds.
   */
  private static final JsonMapper<java.lang.Object> COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER = LoganSquare.mapperFor(java.lang.Object.class);

  @Override
  public OrderPromoCodeData.Assortment.Institution parse(JsonParser jsonParser) throws IOException {
    OrderPromoCodeData.Assortment.Institution instance = new OrderPromoCodeData.Assortment.Institution();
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
  public void parseField(OrderPromoCodeData.Assortment.Institution instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // A missing or null id stays or becomes 0, and point_cost is read the same way.
      instance.id = jsonParser.getValueAsInt();
    } else if ("institution_type".equals(fieldName)) {
      instance.institutionType = COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.parse(jsonParser);
    } else if ("latitude".equals(fieldName)) {
      // An absent coordinate reads as 0.0, the same as a real coordinate of zero.
      instance.latitude = jsonParser.getValueAsDouble();
    } else if ("longitude".equals(fieldName)) {
      instance.longitude = jsonParser.getValueAsDouble();
    } else if ("point_cost".equals(fieldName)) {
      instance.pointCost = jsonParser.getValueAsInt();
    } else if ("short_name".equals(fieldName)) {
      instance.shortName = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OrderPromoCodeData.Assortment.Institution object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // id, latitude, longitude and point_cost are always written, so a parsed object that lacked
    // them gains zeros when it is written back.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.institutionType != null) {
      jsonGenerator.writeFieldName("institution_type");
      // Wrapped with start and end markers, because the field name was just written and needs a
      // complete value.
      COM_BLUELINELABS_LOGANSQUARE_INTERNAL_OBJECTMAPPERS_OBJECTMAPPER.serialize(object.institutionType, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("latitude", object.latitude);
    jsonGenerator.writeNumberField("longitude", object.longitude);
    jsonGenerator.writeNumberField("point_cost", object.pointCost);
    if (object.shortName != null) {
      jsonGenerator.writeStringField("short_name", object.shortName);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
