/*
 * Reads and writes a DeviceGcm record as JSON, setting its public fields directly. parse advances
 * to the object, loops over keys and lets parseField set active, device_id, name and
 * registration_id, skipping the values of other keys. serialize always writes the active flag but
 * writes each string only when non-null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceGcm$$JsonObjectMapper extends JsonMapper<DeviceGcm> {
  @Override
  public DeviceGcm parse(JsonParser jsonParser) throws IOException {
    DeviceGcm instance = new DeviceGcm();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null or non-object body returns null instead of an empty device.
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
  public void parseField(DeviceGcm instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("active".equals(fieldName)) {
      // Anything other than a readable true, including a missing or null value, leaves active
      // false.
      instance.active = jsonParser.getValueAsBoolean();
    } else if ("device_id".equals(fieldName)) {
      instance.deviceId = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("registration_id".equals(fieldName)) {
      instance.registrationId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(DeviceGcm object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

      // active is a primitive, so it is always emitted; a device built without setting it
      // serializes as "active": false.
      jsonGenerator.writeBooleanField("active", object.active);
    if (object.deviceId != null) {
      jsonGenerator.writeStringField("device_id", object.deviceId);
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.registrationId != null) {
      jsonGenerator.writeStringField("registration_id", object.registrationId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
