/*
 * Reads and writes a Termsofuse object as JSON holding one "url" string. parse steps the parser to
 * an object start, hands each field to parseField, and skips over the value of any key other than
 * "url". serialize emits "url" only when set.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$Termsofuse$$JsonObjectMapper extends JsonMapper<ApiConfigurations.Termsofuse> {
  @Override
  public ApiConfigurations.Termsofuse parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations.Termsofuse instance = new ApiConfigurations.Termsofuse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Returning null here means a caller can receive null for input such as [] or null, not only
      // for a broken stream.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // Each pass reads the key, moves to its value and parses it; skipChildren then steps past
      // any object or array left unread.
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ApiConfigurations.Termsofuse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ApiConfigurations.Termsofuse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With false the caller owns the braces and these fields are appended into its open object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
