/*
 * Reads and writes a DeliveryLimit JSON object with two numeric keys, cost and limit, using
 * Jackson's streaming API. parse returns null for a non-object value, and keys other than these
 * two are skipped.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeliveryLimit$$JsonObjectMapper extends JsonMapper<DeliveryLimit> {

	public DeliveryLimit parse(JsonParser jsonParser) throws IOException {
		DeliveryLimit instance = new DeliveryLimit();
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
	
	public void parseField(DeliveryLimit instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("cost".equals(fieldName)) {
			// A null or unconvertible value becomes 0.0, and a missing key leaves the field at
			// 0.0.
			instance.cost = jsonParser.getValueAsDouble();
		} else if ("limit".equals(fieldName)) {
			instance.limit = jsonParser.getValueAsDouble();
		}
	}
	
	public void serialize(DeliveryLimit object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		
		// Both numbers are always written, so the output has both keys even if the parsed input
		// had neither.
		jsonGenerator.writeNumberField("cost", object.cost);
		jsonGenerator.writeNumberField("limit", object.limit);
		
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
