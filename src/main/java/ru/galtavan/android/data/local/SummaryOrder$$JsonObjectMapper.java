/*
 * Reads and writes SummaryOrder as a JSON object with "text" and "top_category_code_name" keys,
 * which is how BasketManager.Summary stores it in prefs. parse walks the object field by field and
 * hands each value to parseField. serialize omits null fields.
 */
package ru.galtavan.android.data.local;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SummaryOrder$$JsonObjectMapper extends JsonMapper<SummaryOrder> {
	@Override
	public SummaryOrder parse(JsonParser jsonParser) throws IOException {
		SummaryOrder instance = new SummaryOrder();
		// A parser that has not started yet has no current token, so it is advanced once.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// Anything other than an object, including JSON null, is skipped and yields null.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Skips nested content of values that parseField did not consume, so unknown object or
			// array fields do not derail the loop.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(SummaryOrder instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("text".equals(fieldName)) {
			instance.text = jsonParser.getValueAsString(null);
		} else if ("top_category_code_name".equals(fieldName)) {
			instance.topCategoryCodeName = jsonParser.getValueAsString(null);
		}
	}

	@Override
	public void serialize(SummaryOrder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		// Passing writeStartAndEnd as false lets a caller write these fields inside an object it
		// opened itself.
		if (writeStartAndEnd) { jsonGenerator.writeStartObject(); }
		if (object.text != null) { jsonGenerator.writeStringField("text", object.text); }
		if (object.topCategoryCodeName != null) { jsonGenerator.writeStringField("top_category_code_name", object.topCategoryCodeName); }
		if (writeStartAndEnd) { jsonGenerator.writeEndObject(); }
	}
}
