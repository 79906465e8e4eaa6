/*
 * Converts InstitutionItem objects to and from JSON for LoganSquare, using the same token loop as
 * the Institution mapper. parse steps through one object, and parseField stores each known key
 * through the item's setters. The nested institution object and each delivery_limits element go to
 * the Institution and DeliveryLimit mappers kept in static fields. Because delivery limits pass
 * through setDeliveryLimits, the parsed list ends up sorted. serialize writes the same keys back,
 * leaving out null wrappers, lists and strings.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class InstitutionItem$$JsonObjectMapper extends JsonMapper<InstitutionItem> {
  private static final JsonMapper<Institution> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_INSTITUTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(Institution.class);
  private static final JsonMapper<DeliveryLimit> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_DELIVERYLIMIT__JSONOBJECTMAPPER = LoganSquare.mapperFor(DeliveryLimit.class);

  @Override
  public InstitutionItem parse(JsonParser jsonParser) throws IOException {
    InstitutionItem instance = new InstitutionItem();
    // Only a fresh parser is advanced; a parent mapper hands over the parser already sitting on
    // START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, including a JSON null, returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // skipChildren after each field skips any value parseField did not consume, such as an object
    // under an unknown key.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(InstitutionItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cost".equals(fieldName)) {
      instance.setCost(jsonParser.getValueAsInt());
    } else if ("coefficient_increased".equals(fieldName)) {
      // A JSON null is kept as a null Boolean instead of becoming false, so serialize later leaves
      // the key out.
      instance.setDeliveryCoefficientIncreased(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsBoolean() : null);
    } else if ("delivery_limits".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<DeliveryLimit> collection1 = new java.util.ArrayList<DeliveryLimit>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          DeliveryLimit collection1_item = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_DELIVERYLIMIT__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(collection1_item);
        }
        // The setter sorts this freshly built list in place.
        instance.setDeliveryLimits(collection1);
      } else {
        instance.setDeliveryLimits(null);
      }
    } else if ("free_delivery_cost".equals(fieldName)) {
      // A JSON null stores null and replaces the -1.0 default. When the key is absent, the default
      // stays.
      instance.setFreeDeliveryCost(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsDouble() : null);
    } else if ("institution".equals(fieldName)) {
      // The Institution mapper returns null when the value is not an object.
      instance.setInstitution(RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_INSTITUTION__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("time_end".equals(fieldName)) {
      instance.setTimeEnd(jsonParser.getValueAsString(null));
    } else if ("time_start".equals(fieldName)) {
      instance.setTimeStart(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(InstitutionItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // cost is a primitive, so it is always written.
    jsonGenerator.writeNumberField("cost", object.getCost());
    if (object.getDeliveryCoefficientIncreased() != null) {
      jsonGenerator.writeBooleanField("coefficient_increased", object.getDeliveryCoefficientIncreased().booleanValue());
    }

    java.util.List<DeliveryLimit> lslocaldelivery_limits = object.getDeliveryLimits();
    if (lslocaldelivery_limits != null) {
      jsonGenerator.writeFieldName("delivery_limits");
      jsonGenerator.writeStartArray();
      for (DeliveryLimit lslocaldelivery_limitsItem : lslocaldelivery_limits) {
        if (lslocaldelivery_limitsItem != null) {
          RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_DELIVERYLIMIT__JSONOBJECTMAPPER.serialize(lslocaldelivery_limitsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.getFreeDeliveryCost() != null) {
      jsonGenerator.writeNumberField("free_delivery_cost", object.getFreeDeliveryCost().doubleValue());
    }

    if (object.getInstitution() != null) {
      // The key is written here, and the nested mapper, told to write start and end, supplies the
      // braces.
      jsonGenerator.writeFieldName("institution");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_INSTITUTION__JSONOBJECTMAPPER.serialize(object.getInstitution(), jsonGenerator, true);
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
