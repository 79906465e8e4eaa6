/*
 * Converts a saved address between JSON and MyAddress. parse walks the keys in whatever order they
 * arrive, and parseField routes each of the fourteen known keys to its setter and ignores the
 * rest. serialize writes the twelve string fields only when they are non-null and always writes
 * the two coordinates.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps MyAddress to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class MyAddress$$JsonObjectMapper extends JsonMapper<MyAddress> {
  @Override
  public MyAddress parse(JsonParser jsonParser) throws IOException {
    MyAddress instance = new MyAddress();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A null address, or any other non-object, maps to null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // An unknown key holding an object or array is skipped whole, so the next nextToken lands on
      // the following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MyAddress instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address_str".equals(fieldName)) {
      instance.setAddressStr(jsonParser.getValueAsString(null));
    } else if ("building".equals(fieldName)) {
      instance.setBuilding(jsonParser.getValueAsString(null));
    } else if ("comment".equals(fieldName)) {
      instance.setComment(jsonParser.getValueAsString(null));
    } else if ("entrance".equals(fieldName)) {
      instance.setEntrance(jsonParser.getValueAsString(null));
    } else if ("floor".equals(fieldName)) {
      instance.setFloor(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      // Kept as text whatever the JSON type, so a numeric id 42 becomes "42", and equals then
      // compares ids as strings.
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("intercom".equals(fieldName)) {
      instance.setIntercom(jsonParser.getValueAsString(null));
    } else if ("latitude".equals(fieldName)) {
      // A null or non-numeric value gives 0.0, and an absent key also leaves the default 0.0.
      instance.setLatitude(jsonParser.getValueAsDouble());
    } else if ("locality".equals(fieldName)) {
      instance.setLocality(jsonParser.getValueAsString(null));
    } else if ("longitude".equals(fieldName)) {
      instance.setLongitude(jsonParser.getValueAsDouble());
    } else if ("name".equals(fieldName)) {
      instance.setName(jsonParser.getValueAsString(null));
    } else if ("room".equals(fieldName)) {
      instance.setRoom(jsonParser.getValueAsString(null));
    } else if ("street".equals(fieldName)) {
      instance.setStreet(jsonParser.getValueAsString(null));
    } else if ("village".equals(fieldName)) {
      instance.setVillage(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MyAddress object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // String fields left null are omitted, so a partly filled address writes only the keys it has.
    if (object.getAddressStr() != null) {
      jsonGenerator.writeStringField("address_str", object.getAddressStr());
    }
    if (object.getBuilding() != null) {
      jsonGenerator.writeStringField("building", object.getBuilding());
    }
    if (object.getComment() != null) {
      jsonGenerator.writeStringField("comment", object.getComment());
    }
    if (object.getEntrance() != null) {
      jsonGenerator.writeStringField("entrance", object.getEntrance());
    }
    if (object.getFloor() != null) {
      jsonGenerator.writeStringField("floor", object.getFloor());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    if (object.getIntercom() != null) {
      jsonGenerator.writeStringField("intercom", object.getIntercom());
    }
    // Written even when never set, so an address without coordinates goes out with latitude 0.0
    // and longitude 0.0.
    jsonGenerator.writeNumberField("latitude", object.getLatitude());
    if (object.getLocality() != null) {
      jsonGenerator.writeStringField("locality", object.getLocality());
    }
    jsonGenerator.writeNumberField("longitude", object.getLongitude());
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name", object.getName());
    }
    if (object.getRoom() != null) {
      jsonGenerator.writeStringField("room", object.getRoom());
    }
    if (object.getStreet() != null) {
      jsonGenerator.writeStringField("street", object.getStreet());
    }
    if (object.getVillage() != null) {
      jsonGenerator.writeStringField("village", object.getVillage());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
