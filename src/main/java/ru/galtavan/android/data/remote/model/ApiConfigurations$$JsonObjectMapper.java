/*
 * Converts ApiConfigurations to and from JSON by streaming tokens through a Jackson parser or
 * generator. parse walks one JSON object key by key and hands each value to parseField, which
 * routes the eight known keys to the section mappers held in the static fields. serialize writes
 * each non-null section under the same key through the same mappers. The section mappers are
 * fetched once, when the class is initialized, and shared by every call.
 */
package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ApiConfigurations$$JsonObjectMapper extends JsonMapper<ApiConfigurations> {
  /**
   * Fetched from LoganSquare once at class initialization and reused for every call; each constant
   * name spells out the nested class its mapper serves.
   */
  private static final JsonMapper<ApiConfigurations.Privacypolicy> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_PRIVACYPOLICY__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.Privacypolicy.class);
  private static final JsonMapper<ApiConfigurations.Termsofuse> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_TERMSOFUSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.Termsofuse.class);
  private static final JsonMapper<ApiConfigurations.Feedbackphone> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_FEEDBACKPHONE__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.Feedbackphone.class);
  private static final JsonMapper<ApiConfigurations.AnteyCenter> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_ANTEYCENTER__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.AnteyCenter.class);
  private static final JsonMapper<ApiConfigurations.ConsentProcessingPersonalData> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_CONSENTPROCESSINGPERSONALDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.ConsentProcessingPersonalData.class);
  private static final JsonMapper<ApiConfigurations.ImageDish> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_IMAGEDISH__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.ImageDish.class);
  private static final JsonMapper<ApiConfigurations.ImageInstitution> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_IMAGEINSTITUTION__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.ImageInstitution.class);
  private static final JsonMapper<ApiConfigurations.PointSystem> RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_POINTSYSTEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ApiConfigurations.PointSystem.class);

  /**
   * Reads one JSON object into a new ApiConfigurations. Anything other than an object, such as a
   * JSON null or an array, is skipped and null is returned, so callers must allow for a null
   * result.
   */
  @Override
  public ApiConfigurations parse(JsonParser jsonParser) throws IOException {
    ApiConfigurations instance = new ApiConfigurations();
    // A fresh parser has no current token yet, so it is advanced once; a parser handed down by an
    // enclosing mapper already sits on the value and stays there.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Keys may come in any order. A key seen twice is assigned twice, so the later value wins.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips whatever parseField left unread. An unknown key's object or array value is passed
      // over whole, while a section already read by a nested mapper leaves the parser on its
      // closing brace, where this call does nothing. Without it, the loop would read an unknown
      // object's inner keys as this object's own.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Keys match exactly and case-sensitively, and unknown keys change nothing. A section whose
   * value is not an object, such as "pointsystem": null, comes back from its mapper as null.
   */
  @Override
  public void parseField(ApiConfigurations instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("anteycenter".equals(fieldName)) {
      instance.anteycenter = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_ANTEYCENTER__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("consent_processing_personal_data".equals(fieldName)) {
      instance.consentProcessingPersonalData = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_CONSENTPROCESSINGPERSONALDATA__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("feedbackphone".equals(fieldName)) {
      instance.feedbackphone = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_FEEDBACKPHONE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("image_dish".equals(fieldName)) {
      instance.imageDish = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_IMAGEDISH__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("image_institution".equals(fieldName)) {
      instance.imageInstitution = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_IMAGEINSTITUTION__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("pointsystem".equals(fieldName)) {
      instance.pointsystem = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_POINTSYSTEM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("privacypolicy".equals(fieldName)) {
      instance.privacypolicy = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_PRIVACYPOLICY__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("termsofuse".equals(fieldName)) {
      instance.termsofuse = RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_TERMSOFUSE__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  /**
   * Writes the non-null sections in alphabetical key order. With writeStartAndEnd false the caller
   * supplies the braces, so the fields can go into an object it has already opened. A null section
   * is omitted rather than written as JSON null.
   */
  @Override
  public void serialize(ApiConfigurations object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.anteycenter != null) {
      jsonGenerator.writeFieldName("anteycenter");
      // Passing true makes the nested mapper write its own braces, so the section appears as an
      // object after its key.
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_ANTEYCENTER__JSONOBJECTMAPPER.serialize(object.anteycenter, jsonGenerator, true);
    }
    if (object.consentProcessingPersonalData != null) {
      jsonGenerator.writeFieldName("consent_processing_personal_data");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_CONSENTPROCESSINGPERSONALDATA__JSONOBJECTMAPPER.serialize(object.consentProcessingPersonalData, jsonGenerator, true);
    }
    if (object.feedbackphone != null) {
      jsonGenerator.writeFieldName("feedbackphone");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_FEEDBACKPHONE__JSONOBJECTMAPPER.serialize(object.feedbackphone, jsonGenerator, true);
    }
    if (object.imageDish != null) {
      jsonGenerator.writeFieldName("image_dish");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_IMAGEDISH__JSONOBJECTMAPPER.serialize(object.imageDish, jsonGenerator, true);
    }
    if (object.imageInstitution != null) {
      jsonGenerator.writeFieldName("image_institution");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_IMAGEINSTITUTION__JSONOBJECTMAPPER.serialize(object.imageInstitution, jsonGenerator, true);
    }
    if (object.pointsystem != null) {
      jsonGenerator.writeFieldName("pointsystem");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_POINTSYSTEM__JSONOBJECTMAPPER.serialize(object.pointsystem, jsonGenerator, true);
    }
    if (object.privacypolicy != null) {
      jsonGenerator.writeFieldName("privacypolicy");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_PRIVACYPOLICY__JSONOBJECTMAPPER.serialize(object.privacypolicy, jsonGenerator, true);
    }
    if (object.termsofuse != null) {
      jsonGenerator.writeFieldName("termsofuse");
      RU_GALTAVAN_ANDROID_DATA_REMOTE_MODEL_APICONFIGURATIONS_TERMSOFUSE__JSONOBJECTMAPPER.serialize(object.termsofuse, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
