package ru.galtavan.android.data.remote.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The about-company page: a text and its contact rows. ApiManager appends fixed rows to data.
 */
@JsonObject
public class AboutCompany {

    @JsonField(name = "text")
    public String text;

    /**
     * Starts as an empty list so that rows can be appended to a new object. The mapper sets it to
     * null when the JSON value is not an array.
     */
    @JsonField(name = "data")
    public List<Data> data = new ArrayList<>();

    /**
     * One contact row; dataType 0 phone, 1 e-mail, 2 site, 3 to 7 the fixed messenger and social rows.
     */
    @JsonObject
    public static class Data {
        @JsonField(name = "value")
        public String value;
        @JsonField(name = "data_type")
        public int dataType;
        @JsonField(name = "data_type_string")
        public String dataTypeString;

        /**
         * The mapper builds rows through this no-argument constructor.
         */
        public Data() {
        }

        public Data(String value, int dataType, String dataTypeString) {
            this.value = value;
            this.dataType = dataType;
            this.dataTypeString = dataTypeString;
        }
    }
}
