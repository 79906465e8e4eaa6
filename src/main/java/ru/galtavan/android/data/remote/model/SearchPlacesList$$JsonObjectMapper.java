/*
 * Converts SearchPlacesList to and from JSON, with each entry of "results" handled by the shared
 * InstitutionItem mapper. parse enters the top-level object, passes each key and its value to
 * parseField and skips whatever that leaves unread. serialize writes count unconditionally and the
 * other three keys only when they are non-null.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;

/**
 * Maps SearchPlacesList to and from JSON (made once by logansquare-compiler 1.3.7; kept as source).
 */
public final class SearchPlacesList$$JsonObjectMapper extends JsonMapper<SearchPlacesList> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call of this
   * mapper.
   */
  private static final JsonMapper<InstitutionItem> INSTITUTION_ITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(InstitutionItem.class);

  @Override
  public SearchPlacesList parse(JsonParser jsonParser) throws IOException {
    SearchPlacesList instance = new SearchPlacesList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value, for example a JSON null, gives null rather than an empty page.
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
  public void parseField(SearchPlacesList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("count".equals(fieldName)) {
      // A numeric string such as "12" becomes 12; a null or unparsable value gives 0.
      instance.count = jsonParser.getValueAsInt();
    } else if ("next".equals(fieldName)) {
      instance.next = jsonParser.getValueAsString(null);
    } else if ("previous".equals(fieldName)) {
      instance.previous = jsonParser.getValueAsString(null);
    } else if ("results".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<InstitutionItem> collection1 = new ArrayList<InstitutionItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          InstitutionItem value1;
          value1 = INSTITUTION_ITEM__JSONOBJECTMAPPER.parse(jsonParser);
          // Each element is read by InstitutionItem's mapper. A JSON null element comes back as
          // null and is added as it is.
          collection1.add(value1);
        }
        instance.results = collection1;
      } else {
        // A results value that is not an array, such as JSON null, leaves results null, so results
        // can be null as well as empty.
        instance.results = null;
      }
    }
  }

  @Override
  public void serialize(SearchPlacesList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("count", object.count);
    if (object.next != null) {
      jsonGenerator.writeStringField("next", object.next);
    }
    if (object.previous != null) {
      jsonGenerator.writeStringField("previous", object.previous);
    }
    final List<InstitutionItem> lslocalresults = object.results;
    if (lslocalresults != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (InstitutionItem element1 : lslocalresults) {
        // Null entries are dropped on output, so a list read with null elements comes back shorter
        // when written.
        if (element1 != null) {
          INSTITUTION_ITEM__JSONOBJECTMAPPER.serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
