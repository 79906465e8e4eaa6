/*
 * Converts OrderHistory objects to and from JSON using Jackson's streaming parser and generator,
 * following LoganSquare's JsonMapper contract. parse walks the tokens of one JSON object and
 * passes each field name to parseField, with the parser already on that field's value. parseField
 * matches known keys and stores the converted values. Nested objects and the item list go to
 * mappers fetched once from LoganSquare. serialize writes the fields back under the same keys,
 * leaves out null references, and writes every numeric field.
 */
package ru.galtavan.android.data.remote.model.history;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.galtavan.android.data.remote.model.OrderDelivery;
import ru.galtavan.android.data.remote.model.Payment;

public final class OrderHistory$$JsonObjectMapper extends JsonMapper<OrderHistory> {
    /**
     * The mappers for nested types are resolved once, when the class is initialised, and every
     * parse and serialize call shares them.
     */
    private static final JsonMapper<Payment> paymentMapper = LoganSquare.mapperFor(Payment.class);
    private static final JsonMapper<FreeOrder> freeOrderMapper = LoganSquare.mapperFor(FreeOrder.class);
    private static final JsonMapper<Item> itemMapper = LoganSquare.mapperFor(Item.class);
    private static final JsonMapper<OrderDelivery> orderDeliveryMapper = LoganSquare.mapperFor(OrderDelivery.class);
    private static final JsonMapper<Institution> institutionMapper = LoganSquare.mapperFor(Institution.class);

    public OrderHistory parse(JsonParser jsonParser) throws IOException {
        OrderHistory instance = new OrderHistory();
        // On a fresh parser no token has been read yet, so it advances once. When another mapper
        // calls this, the parser already sits on this value and nothing moves.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object, such as a JSON null or a string, is skipped whole and
        // gives null rather than an empty OrderHistory.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            // Moves from the field name to its value, so parseField sees the value token.
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // If the value was an unknown key's object or array, this jumps to its matching end so
            // the loop resumes at the next field name. After a scalar, or after a nested value a
            // mapper already consumed, the parser is not on a start token and nothing is skipped.
            jsonParser.skipChildren();
        }
        return instance;
    }

    public void parseField(OrderHistory instance, String fieldName, JsonParser jsonParser) throws IOException {
        // Keys that match no branch leave the instance unchanged. getValueAsString(null) gives
        // null for a JSON null.
        if ("created".equals(fieldName)) {
            instance.created = jsonParser.getValueAsString(null);
        } else if ("delivery".equals(fieldName)) {
            instance.delivery = orderDeliveryMapper.parse(jsonParser);
        } else if ("delivery_cost".equals(fieldName)) {
            // A null or unconvertible value becomes 0.0, and a missing key keeps the field's
            // default of 0.0, so after parsing "absent" and "zero" look the same.
            instance.deliveryCost = jsonParser.getValueAsDouble();
        } else if ("delivery_time".equals(fieldName)) {
            instance.deliveryTime = jsonParser.getValueAsString(null);
        } else if ("discount".equals(fieldName)) {
            instance.discount = jsonParser.getValueAsDouble();
        } else if ("freeorder".equals(fieldName)) {
            instance.freeorder = freeOrderMapper.parse(jsonParser);
        } else if ("id".equals(fieldName)) {
            instance.id = jsonParser.getValueAsString(null);
        } else if ("institution".equals(fieldName)) {
            instance.institution = institutionMapper.parse(jsonParser);
        } else if ("items".equals(fieldName)) {
            // A non-array value such as null sets items to null, not to an empty list. Each
            // element goes to itemMapper, and a non-object element is added as null: [{...}, null]
            // gives two entries, the second null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Item> collection1 = new ArrayList<Item>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    collection1.add(itemMapper.parse(jsonParser));
                }
                instance.items = collection1;
            } else {
                instance.items = null;
            }
        } else if ("payment".equals(fieldName)) {
            instance.payment = paymentMapper.parse(jsonParser);
        } else if ("product_cost".equals(fieldName)) {
            instance.productCost = jsonParser.getValueAsDouble();
        } else if ("product_cost_with_discount".equals(fieldName)) {
            instance.productCostWithDiscount = jsonParser.getValueAsDouble();
        } else if ("product_discount".equals(fieldName)) {
            instance.productDiscount = jsonParser.getValueAsDouble();
        } else if ("rating".equals(fieldName)) {
            // getValueAsInt gives 0 for a JSON null, the same value as status NEW.
            instance.rating = jsonParser.getValueAsInt();
        } else if ("status".equals(fieldName)) {
            instance.status = jsonParser.getValueAsInt();
        } else if ("status_string".equals(fieldName)) {
            instance.statusString = jsonParser.getValueAsString(null);
        } else if ("total_cost".equals(fieldName)) {
            instance.totalCost = jsonParser.getValueAsDouble();
        } else if ("total_old_cost".equals(fieldName)) {
            instance.totalOldCost = jsonParser.getValueAsDouble();
        } else if ("total_points".equals(fieldName)) {
            instance.totalPoints = jsonParser.getValueAsDouble();
        }
    }

    /**
     * With writeStartAndEnd false, the caller must open and close the enclosing object itself.
     * Nested mappers are always called with true, so each nested value is a complete object.
     */
    public void serialize(OrderHistory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        
        if (object.created != null) {
            jsonGenerator.writeStringField("created", object.created);
        }
        
        if (object.delivery != null) {
            jsonGenerator.writeFieldName("delivery");
            orderDeliveryMapper.serialize(object.delivery, jsonGenerator, true);
        }
        
        // Primitive numbers have no null state, so they are always written, including the zero
        // defaults left for keys that parsing never saw.
        jsonGenerator.writeNumberField("delivery_cost", object.deliveryCost);
        
        if (object.deliveryTime != null) {
            jsonGenerator.writeStringField("delivery_time", object.deliveryTime);
        }
        
        jsonGenerator.writeNumberField("discount", object.discount);
        
        if (object.freeorder != null) {
            jsonGenerator.writeFieldName("freeorder");
            freeOrderMapper.serialize(object.freeorder, jsonGenerator, true);
        }
        
        if (object.id != null) {
            jsonGenerator.writeStringField("id", object.id);
        }
        
        if (object.institution != null) {
            jsonGenerator.writeFieldName("institution");
            institutionMapper.serialize(object.institution, jsonGenerator, true);
        }
        
        List<Item> lists = object.items;
        if (lists != null) {
            jsonGenerator.writeFieldName("items");
            jsonGenerator.writeStartArray();
            
            // Null elements are dropped, so [a, null, b] is written as a two-element array and
            // parses back as two items, not three.
            for (Item lists1_element : lists) {
                if (lists1_element != null) {
                    itemMapper.serialize(lists1_element, jsonGenerator, true);
                }
            }
            
            jsonGenerator.writeEndArray();
        }
        
        if (object.payment != null) {
            jsonGenerator.writeFieldName("payment");
            paymentMapper.serialize(object.payment, jsonGenerator, true);
        }
        
        jsonGenerator.writeNumberField("product_cost", object.productCost);
        jsonGenerator.writeNumberField("product_cost_with_discount", object.productCostWithDiscount);
        jsonGenerator.writeNumberField("product_discount", object.productDiscount);
        jsonGenerator.writeNumberField("rating", object.rating);
        jsonGenerator.writeNumberField("status", object.status);
        
        if (object.statusString != null) {
            jsonGenerator.writeStringField("status_string", object.statusString);
        }
        
        jsonGenerator.writeNumberField("total_cost", object.totalCost);
        jsonGenerator.writeNumberField("total_old_cost", object.totalOldCost);
        jsonGenerator.writeNumberField("total_points", object.totalPoints);
        
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
