/*
 * Converts SmsCodeRequest to and from JSON through its getters and setters, covering the four keys
 * hash, key, phone and timestamp. parse steps into the top-level object and routes every key and
 * value pair through parseField. serialize emits only the non-null strings.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps SmsCodeRequest to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class SmsCodeRequest$$JsonObjectMapper extends JsonMapper<SmsCodeRequest> {
  @Override
  public SmsCodeRequest parse(JsonParser jsonParser) throws IOException {
    SmsCodeRequest instance = new SmsCodeRequest();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Non-object input, such as a JSON null, produces null instead of an empty request.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Discards any nested object or array left under an unrecognised key, so the next pass of
      // the loop starts on a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(SmsCodeRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("hash".equals(fieldName)) {
      instance.setHash(jsonParser.getValueAsString(null));
    } else if ("key".equals(fieldName)) {
      instance.setKey(jsonParser.getValueAsString(null));
    } else if ("phone".equals(fieldName)) {
      instance.setPhone(jsonParser.getValueAsString(null));
    } else if ("timestamp".equals(fieldName)) {
      // timestamp is kept as text: a numeric JSON value like 12345 comes back as the string
      // "12345" through getValueAsString.
      instance.setTimestamp(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(SmsCodeRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null field is left out entirely rather than written as JSON null, so the receiver sees the
    // key as missing.
    if (object.getHash() != null) {
      jsonGenerator.writeStringField("hash", object.getHash());
    }
    if (object.getKey() != null) {
      jsonGenerator.writeStringField("key", object.getKey());
    }
    if (object.getPhone() != null) {
      jsonGenerator.writeStringField("phone", object.getPhone());
    }
    if (object.getTimestamp() != null) {
      jsonGenerator.writeStringField("timestamp", object.getTimestamp());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
