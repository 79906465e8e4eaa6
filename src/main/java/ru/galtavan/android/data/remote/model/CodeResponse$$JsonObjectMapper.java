/*
 * Parses any JSON object into an empty CodeResponse and writes a CodeResponse as an empty object,
 * or as nothing when the caller owns the braces.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;

/**
 * Maps CodeResponse to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class CodeResponse$$JsonObjectMapper extends JsonMapper<CodeResponse> {
  @Override
  public CodeResponse parse(JsonParser jsonParser) throws IOException {
    CodeResponse instance = new CodeResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A body that is not an object, null for example, still maps to null rather than to an empty
    // response.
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

  /**
   * Reads nothing, so every key falls to the skipChildren call in parse and is passed over.
   */
  @Override
  public void parseField(CodeResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
  }

  @Override
  public void serialize(CodeResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // With writeStartAndEnd true the output is {}.
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
