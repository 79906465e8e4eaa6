/*
 * Reads and writes Payment objects as JSON: status and payment type codes, their display strings
 * and a merchant link. parse starts from a new Payment, so a key that is absent from the JSON
 * keeps that field's initial value. parseField reads the value for each key it knows, and
 * serialize writes the two ints always and the strings only when they are not null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Payment$$JsonObjectMapper extends JsonMapper<Payment> {
  @Override
  public Payment parse(JsonParser jsonParser) throws IOException {
    // The constructor sets paymentType to -1, and that is the result when "payment_type" is
    // missing.
    Payment instance = new Payment();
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
  public void parseField(Payment instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("merchant_link".equals(fieldName)) {
      instance.merchantLink = jsonParser.getValueAsString(null);
    } else if ("payment_type".equals(fieldName)) {
      // If the key is present with a null or non-numeric value, getValueAsInt gives 0, which
      // equals Payment.CASH; only a missing key keeps -1.
      instance.paymentType = jsonParser.getValueAsInt();
    } else if ("payment_type_string".equals(fieldName)) {
      instance.paymentTypeString = jsonParser.getValueAsString(null);
    } else if ("status".equals(fieldName)) {
      // status has no initializer in Payment, so a missing or null value reads as 0.
      instance.status = jsonParser.getValueAsInt();
    } else if ("status_string".equals(fieldName)) {
      instance.statusString = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Payment object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.merchantLink != null) {
      jsonGenerator.writeStringField("merchant_link", object.merchantLink);
    }
    // Written even when it is -1, so an unset type round-trips as -1 rather than disappearing.
    jsonGenerator.writeNumberField("payment_type", object.paymentType);
    if (object.paymentTypeString != null) {
      jsonGenerator.writeStringField("payment_type_string", object.paymentTypeString);
    }
    jsonGenerator.writeNumberField("status", object.status);
    if (object.statusString != null) {
      jsonGenerator.writeStringField("status_string", object.statusString);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
