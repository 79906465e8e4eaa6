/*
 * Maps an Institution to and from a JSON object with nine keys such as address, latitude,
 * point_cost and top_category_slug. parse walks the object's key/value pairs and dispatches each
 * to parseField, which fills the matching field and ignores other keys, then skips any unconsumed
 * nested value. serialize emits every numeric field unconditionally and the four string fields
 * only when they are non-null.
 */
package ru.galtavan.android.data.remote.model.history;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Institution$$JsonObjectMapper extends JsonMapper<Institution> {
  public Institution parse(JsonParser jp) throws IOException {
    Institution object = new Institution();
    if (jp.getCurrentToken() == null)
      jp.nextToken();
    // A value that is not an object, including a JSON null, is skipped and produces null rather
    // than an empty Institution.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(object, fieldName, jp);
      jp.skipChildren();
    }
    return object;
  }

  public void parseField(Institution object, String fieldName, JsonParser jp) throws IOException {
    if ("address".equals(fieldName)) {
      object.address = jp.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      object.id = jp.getValueAsInt();
    } else if ("institution_type".equals(fieldName)) {
      object.institutionType = jp.getValueAsString(null);
    } else if ("latitude".equals(fieldName)) {
      // Jackson's getValueAsDouble returns 0.0 when the value cannot be read as a number, so a
      // null coordinate ends up at 0.0, the same as a missing one.
      object.latitude = (double) jp.getValueAsDouble();
    } else if ("longitude".equals(fieldName)) {
      object.longitude = (double) jp.getValueAsDouble();
    } else if ("pickup_discount".equals(fieldName)) {
      object.pickupDiscount = jp.getValueAsInt();
    } else if ("point_cost".equals(fieldName)) {
      object.pointCost = jp.getValueAsInt();
    } else if ("short_name".equals(fieldName)) {
      object.shortName = jp.getValueAsString(null);
    } else if ("top_category_slug".equals(fieldName)) {
      object.topCategorySlug = jp.getValueAsString(null);
    }
  }

  public void serialize(Institution object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.address != null) {
      jgen.writeStringField("address", object.address);
    }
    // Numeric fields have no absent state here, so an Institution that was never given an id still
    // writes 0.
    jgen.writeNumberField("id", object.id);
    if (object.institutionType != null) {
      jgen.writeStringField("institution_type", object.institutionType);
    }
    jgen.writeNumberField("latitude", object.latitude);
    jgen.writeNumberField("longitude", object.longitude);
    jgen.writeNumberField("pickup_discount", object.pickupDiscount);
    jgen.writeNumberField("point_cost", object.pointCost);
    if (object.shortName != null) {
      jgen.writeStringField("short_name", object.shortName);
    }
    if (object.topCategorySlug != null) {
      jgen.writeStringField("top_category_slug", object.topCategorySlug);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
