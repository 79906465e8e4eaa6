/*
 * Maps DeliveryCoefficentGlobal to and from a JSON object with one boolean key,
 * "coefficient_increased". parse walks the object and parseField sets the flag through its setter;
 * serialize always writes the flag.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeliveryCoefficentGlobal$$JsonObjectMapper extends JsonMapper<DeliveryCoefficentGlobal> {
  @Override
  public DeliveryCoefficentGlobal parse(JsonParser jsonParser) throws IOException {
    DeliveryCoefficentGlobal instance = new DeliveryCoefficentGlobal();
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
  public void parseField(DeliveryCoefficentGlobal instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("coefficient_increased".equals(fieldName)) {
      // getValueAsBoolean returns true for JSON true and false by default, so a missing, null or
      // unreadable value leaves the flag false.
      instance.setCoefficientIncreased(jsonParser.getValueAsBoolean());
    }
  }

  @Override
  public void serialize(DeliveryCoefficentGlobal object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

      // A primitive boolean has no null case, so the key is written every time, as false when
      // never set.
      jsonGenerator.writeBooleanField("coefficient_increased", object.isCoefficientIncreased());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
