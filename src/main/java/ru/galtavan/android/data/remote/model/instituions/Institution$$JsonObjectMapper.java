/*
 * Converts Institution objects to and from JSON with LoganSquare, using Jackson's streaming
 * JsonParser and JsonGenerator. parse walks one JSON object token by token. For each key it hands
 * parseField the key and a parser positioned on the value, and parseField sets the matching
 * Institution field; unknown keys are ignored. The Image and StickersItem mappers held in static
 * fields parse and write the nested gallery images and stickers. serialize writes the fields back
 * under the same JSON keys: primitives are always emitted, while null strings and null lists are
 * dropped.
 */
package ru.galtavan.android.data.remote.model.instituions;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import ru.galtavan.android.data.remote.model.Image;

public final class Institution$$JsonObjectMapper extends JsonMapper<Institution> {
  /**
   * Looked up once when the class loads, then shared by every parse and serialize call that
   * handles sticker array elements.
   */
  private static final JsonMapper<StickersItem> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_STICKERSITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(StickersItem.class);
  /**
   * Looked up once when the class loads, then shared by every parse and serialize call that
   * handles gallery images.
   */
  private static final JsonMapper<Image> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_IMAGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Image.class);

  @Override
  public Institution parse(JsonParser jsonParser) throws IOException {
    Institution instance = new Institution();
    // A fresh parser has no current token yet, so it is advanced once. When a parent mapper calls
    // this, the parser already sits on this object's START_OBJECT and is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or a number, yields null. skipChildren
    // steps over the value when it is an array, so the caller's parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads one key, steps onto its value and fills the field. skipChildren then jumps
    // over any object or array value that parseField left unread, such as an unknown key whose
    // value is an object. That way the next nextToken lands on a key or on the closing END_OBJECT.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Institution instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Each branch reads the current value with Jackson's lenient getValueAs* conversions. A JSON
    // null or a mismatched type gives false, 0 or 0.0 for primitives and null for strings. A key
    // that matches no branch leaves the instance untouched.
    if ("accept_card".equals(fieldName)) {
      instance.acceptCard = jsonParser.getValueAsBoolean();
    } else if ("accept_online".equals(fieldName)) {
      instance.acceptOnline = jsonParser.getValueAsBoolean();
    } else if ("address".equals(fieldName)) {
      instance.address = jsonParser.getValueAsString(null);
    } else if ("background".equals(fieldName)) {
      instance.background = jsonParser.getValueAsString(null);
    } else if ("comment_count".equals(fieldName)) {
      // comment_count is kept as text, so a numeric value such as 12 is stored as the string "12".
      instance.commentCount = jsonParser.getValueAsString(null);
    } else if ("deliverytime".equals(fieldName)) {
      instance.deliverytime = jsonParser.getValueAsString(null);
    } else if ("description".equals(fieldName)) {
      instance.description = jsonParser.getValueAsString(null);
    } else if ("free_order_only".equals(fieldName)) {
      instance.freeOrderOnly = jsonParser.getValueAsBoolean();
    } else if ("gallery".equals(fieldName)) {
      // Only a real array builds a list; a JSON null or any other token sets gallery to null. Each
      // element goes through the Image mapper, so a null element is added to the list as null
      // rather than skipped.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Image> collection1 = new ArrayList<Image>();
        // When this loop ends the parser is on END_ARRAY, so the skipChildren call in parse has
        // nothing left to skip.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Image collection1_item = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_IMAGE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(collection1_item);
        }
        instance.gallery = collection1;
      } else {
        instance.gallery = null;
      }
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("latitude".equals(fieldName)) {
      instance.latitude = jsonParser.getValueAsDouble();
    } else if ("logo".equals(fieldName)) {
      instance.logo = jsonParser.getValueAsString(null);
    } else if ("longitude".equals(fieldName)) {
      instance.longitude = jsonParser.getValueAsDouble();
    } else if ("master".equals(fieldName)) {
      instance.master = jsonParser.getValueAsBoolean();
    } else if ("min_order_cost".equals(fieldName)) {
      instance.minOrderCost = jsonParser.getValueAsDouble();
    } else if ("min_order_cost_with_points".equals(fieldName)) {
      instance.minOrderCostWithPoints = jsonParser.getValueAsDouble();
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("pickup_discount".equals(fieldName)) {
      instance.pickupDiscount = jsonParser.getValueAsInt();
    } else if ("point_assortment".equals(fieldName)) {
      instance.pointAssortment = jsonParser.getValueAsInt();
    } else if ("point_cost".equals(fieldName)) {
      instance.pointCost = jsonParser.getValueAsInt();
    } else if ("rating".equals(fieldName)) {
      instance.rating = jsonParser.getValueAsInt();
    } else if ("sends_cutlery".equals(fieldName)) {
      instance.sendsCutlery = jsonParser.getValueAsBoolean();
    } else if ("short_name".equals(fieldName)) {
      instance.shortName = jsonParser.getValueAsString(null);
    } else if ("specializations".equals(fieldName)) {
      // Elements are read with getValueAsString, so numbers become their text and JSON nulls
      // become null entries in the list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String collection1_item = jsonParser.getValueAsString(null);
          collection1.add(collection1_item);
        }
        instance.specializations = collection1;
      } else {
        instance.specializations = null;
      }
    } else if ("stickers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<StickersItem> collection1 = new ArrayList<StickersItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          StickersItem collection1_item = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_STICKERSITEM__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(collection1_item);
        }
        instance.stickers = collection1;
      } else {
        instance.stickers = null;
      }
    } else if ("top_category_slug".equals(fieldName)) {
      instance.topCategorySlug = jsonParser.getValueAsString(null);
    } else if ("visa".equals(fieldName)) {
      instance.visa = jsonParser.getValueAsBoolean();
    } else if ("worktime".equals(fieldName)) {
      instance.worktime = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Institution object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // writeStartAndEnd is false when a caller has already opened the enclosing object and wants
    // only the fields written into it.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Boolean and number fields are always written, even when they hold the default false or 0.
    // Each String is written only when it is non-null.
    jsonGenerator.writeBooleanField("accept_card", object.acceptCard);
    jsonGenerator.writeBooleanField("accept_online", object.acceptOnline);
    if (object.address != null) {
      jsonGenerator.writeStringField("address", object.address);
    }
    if (object.getBackground() != null) {
      jsonGenerator.writeStringField("background", object.getBackground());
    }
    if (object.commentCount != null) {
      jsonGenerator.writeStringField("comment_count", object.commentCount);
    }
    if (object.deliverytime != null) {
      jsonGenerator.writeStringField("deliverytime", object.deliverytime);
    }
    if (object.description != null) {
      jsonGenerator.writeStringField("description", object.description);
    }
    jsonGenerator.writeBooleanField("free_order_only", object.freeOrderOnly);
    // Each list is copied to a local before the null check. A null list leaves out the key
    // entirely, and null elements inside a list are dropped from the output array, so a
    // parse-then-serialize round trip can make the array shorter.
    java.util.List<Image> lslocalgallery = object.gallery;
    if (lslocalgallery != null) {
      jsonGenerator.writeFieldName("gallery");
      jsonGenerator.writeStartArray();
      for (Image lslocalgalleryItem : lslocalgallery) {
        if (lslocalgalleryItem != null) {
          // Passing true makes the Image mapper wrap each element in its own braces.
          RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_IMAGE__JSONOBJECTMAPPER.serialize(lslocalgalleryItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("id", object.id);
    jsonGenerator.writeNumberField("latitude", object.latitude);
    // Reads through getLogo rather than the field. When logo is empty, the written value may be
    // the fallback from Cache instead of what was parsed.
    if (object.getLogo() != null) {
      jsonGenerator.writeStringField("logo", object.getLogo());
    }
    jsonGenerator.writeNumberField("longitude", object.longitude);
    jsonGenerator.writeBooleanField("master", object.master);
    jsonGenerator.writeNumberField("min_order_cost", object.minOrderCost);
    jsonGenerator.writeNumberField("min_order_cost_with_points", object.minOrderCostWithPoints);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("pickup_discount", object.pickupDiscount);
    jsonGenerator.writeNumberField("point_assortment", object.pointAssortment);
    jsonGenerator.writeNumberField("point_cost", object.pointCost);
    jsonGenerator.writeNumberField("rating", object.rating);
    jsonGenerator.writeBooleanField("sends_cutlery", object.sendsCutlery);
    if (object.shortName != null) {
      jsonGenerator.writeStringField("short_name", object.shortName);
    }
    java.util.List<String> lslocalspecializations = object.specializations;
    if (lslocalspecializations != null) {
      jsonGenerator.writeFieldName("specializations");
      jsonGenerator.writeStartArray();
      for (String lslocalspecializationsItem : lslocalspecializations) {
        if (lslocalspecializationsItem != null) {
          jsonGenerator.writeString(lslocalspecializationsItem);
        }
      }
      jsonGenerator.writeEndArray();
    }

    java.util.List<StickersItem> lslocalstickers = object.stickers;
    if (lslocalstickers != null) {
      jsonGenerator.writeFieldName("stickers");
      jsonGenerator.writeStartArray();
      for (StickersItem lslocalstickersItem : lslocalstickers) {
        if (lslocalstickersItem != null) {
          RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_INSTITUIONS_STICKERSITEM__JSONOBJECTMAPPER.serialize(lslocalstickersItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.topCategorySlug != null) {
      jsonGenerator.writeStringField("top_category_slug", object.topCategorySlug);
    }
    jsonGenerator.writeBooleanField("visa", object.visa);
    if (object.worktime != null) {
      jsonGenerator.writeStringField("worktime", object.worktime);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
