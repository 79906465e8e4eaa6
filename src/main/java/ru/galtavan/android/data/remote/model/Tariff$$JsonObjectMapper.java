/*
 * Maps a tariff JSON object onto Tariff through its setters and back out through its getters,
 * since Tariff keeps its fields private. parse runs the field loop, and parseField converts each
 * known key to a double, boolean or string. serialize always writes the three primitive fields and
 * adds the four string fields only when they are non-null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Tariff$$JsonObjectMapper extends JsonMapper<Tariff> {

  @Override
  public Tariff parse(JsonParser jsonParser) throws IOException {
    Tariff instance = new Tariff();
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
  public void parseField(Tariff instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    // getValueAsDouble also accepts integers and numeric strings, while a JSON null or an
    // unparsable value becomes 0.0. For example, "cost": "150" sets 150.0 and "cost": null sets
    // 0.0.
    if ("cost".equals(fieldName)) {
      instance.setCost(jsonParser.getValueAsDouble());
    } else if ("free_delivery_cost".equals(fieldName)) {
      instance.setFreeDeliveryCost(jsonParser.getValueAsDouble());
    } else if ("pickup_only".equals(fieldName)) {
      // A JSON null or a missing key leaves pickupOnly false, the same as an explicit false, so
      // the two cannot be told apart after parsing.
      instance.setPickupOnly(jsonParser.getValueAsBoolean());
    } else if ("polygon".equals(fieldName)) {
      instance.setPolygon(jsonParser.getValueAsString(null));
    } else if ("polygon_id".equals(fieldName)) {
      instance.setPolygonId(jsonParser.getValueAsString(null));
    } else if ("time_end".equals(fieldName)) {
      instance.setTimeEnd(jsonParser.getValueAsString(null));
    } else if ("time_start".equals(fieldName)) {
      instance.setTimeStart(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(Tariff object, JsonGenerator jsonGenerator, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // These three are written unconditionally because primitives have no null, so a Tariff parsed
    // from {} serializes as cost 0.0, free_delivery_cost 0.0 and pickup_only false.
    jsonGenerator.writeNumberField("cost", object.getCost());
    jsonGenerator.writeNumberField("free_delivery_cost", object.getFreeDeliveryCost());
    jsonGenerator.writeBooleanField("pickup_only", object.isPickupOnly());
    if (object.getPolygon() != null) {
      jsonGenerator.writeStringField("polygon", object.getPolygon());
    }
    if (object.getPolygonId() != null) {
      jsonGenerator.writeStringField("polygon_id", object.getPolygonId());
    }
    if (object.getTimeEnd() != null) {
      jsonGenerator.writeStringField("time_end", object.getTimeEnd());
    }
    if (object.getTimeStart() != null) {
      jsonGenerator.writeStringField("time_start", object.getTimeStart());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
