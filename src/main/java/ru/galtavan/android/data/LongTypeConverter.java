/*
 * Converts Long values for LoganSquare JSON mapping. Parsing reads the current token through
 * Jackson. Serializing writes nothing when the value is zero, so zero fields drop out of the
 * output.
 */
package ru.galtavan.android.data;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class LongTypeConverter implements TypeConverter<Long> {

    @Override
    public Long parse(JsonParser jsonParser) throws IOException {
        // Jackson returns 0 when the current token cannot be converted to a long.
        return jsonParser.getValueAsLong();
    }

    @Override
    public void serialize(Long object, String fieldName, boolean writeFieldName, JsonGenerator jsonGenerator) throws IOException {
        if (object != 0) {
            if (fieldName != null) {
                jsonGenerator.writeNumberField(fieldName, object);
            } else {
                jsonGenerator.writeNumber(object);
            }
        }
    }
}
