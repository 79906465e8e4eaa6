/*
 * Converts CategoriesItem to and from JSON with Jackson's streaming API, handling only childs, id,
 * image and name; the class's other fields are never read or written here. Children go through the
 * LoganSquare mapper for the same type, so a category tree is parsed and written recursively to
 * any depth.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CategoriesItem$$JsonObjectMapper extends JsonMapper<CategoriesItem> {
	/**
	 * This mapper is looked up for its own type, and recursion into childs goes through this
	 * field.
	 */
	private static final JsonMapper<CategoriesItem> categoriesItemMapper = LoganSquare.mapperFor(CategoriesItem.class);
	
	public CategoriesItem parse(JsonParser jsonParser) throws IOException {
		CategoriesItem instance = new CategoriesItem();
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A non-object value, such as a JSON null child, is skipped and gives null.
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
	
	public void parseField(CategoriesItem instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("childs".equals(fieldName)) {
			// A null or non-array childs value sets the children to null. Array elements that are
			// not objects are added as null entries.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				ArrayList<CategoriesItem> collection11 = new ArrayList<CategoriesItem>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					collection11.add(categoriesItemMapper.parse(jsonParser));
				}
				instance.setChilds(collection11);
			} else {
				instance.setChilds(null);
			}
		} else if ("id".equals(fieldName)) {
			// A JSON null gives 0, replacing the class default of -1. A missing key leaves -1 in
			// place.
			instance.setId(jsonParser.getValueAsInt());
		} else if ("image".equals(fieldName)) {
			instance.setImage(jsonParser.getValueAsString(null));
		} else if ("name".equals(fieldName)) {
			instance.setName(jsonParser.getValueAsString(null));
		}
	}
	
	public void serialize(CategoriesItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		
		List<CategoriesItem> lists = object.getChilds();
		if (lists != null) {
			jsonGenerator.writeFieldName("childs");
			jsonGenerator.writeStartArray();
			
			// Null children are left out of the array, so the written list can be shorter than
			// getChilds().
			for (CategoriesItem lists1_element : lists) {
				if (lists1_element != null) {
					categoriesItemMapper.serialize(lists1_element, jsonGenerator, true);
				}
			}
			
			jsonGenerator.writeEndArray();
		}
		
		// id is always written, including -1 when it was never set.
		jsonGenerator.writeNumberField("id", object.getId());
		
		if (object.getImage() != null) {
			jsonGenerator.writeStringField("image", object.getImage());
		}
		
		if (object.getName() != null) {
			jsonGenerator.writeStringField("name", object.getName());
		}
		
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
