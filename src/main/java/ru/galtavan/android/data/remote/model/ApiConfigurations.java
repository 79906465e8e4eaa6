/*
 * Holds the configuration sections read from JSON. The top-level object has eight section
 * references, each a small static nested class with public fields that the mapper classes read and
 * write directly. Section references and strings stay null when their keys are absent, while the
 * numeric fields of AnteyCenter and PointSystem default to zero.
 */
package ru.galtavan.android.data.remote.model;

@SuppressWarnings("unused")
public class ApiConfigurations {
    public Privacypolicy privacypolicy;
    /**
     * The mapper fills this field from the JSON key consent_processing_personal_data; likewise
     * imageDish comes from image_dish and imageInstitution from image_institution.
     */
    public ConsentProcessingPersonalData consentProcessingPersonalData;
    public Termsofuse termsofuse;
    public Feedbackphone feedbackphone;
    public AnteyCenter anteycenter;
    public ImageDish imageDish;
    public ImageInstitution imageInstitution;
    /**
     * Named pointsystem here and under the JSON key "pointsystem", while its nested type is
     * PointSystem.
     */
    public PointSystem pointsystem;

    public static class Privacypolicy {
        public String url;
    }
    public static class ConsentProcessingPersonalData {
        public String url;
    }
    public static class Termsofuse {
        public String url;
    }
    public static class Feedbackphone {
        public String phone;
    }
    public static class AnteyCenter {
        public double latitude;
        public double longitude;
    }
    public static class ImageDish {
        public String image;
    }
    public static class ImageInstitution {
        public String background;
        public String logo;
    }
    public static class PointSystem {
        public int birthday;
        public int comment;
        public int gift;
        public int invitedUser;
        public Labels labels;
        public int pointDefaultCost;
        public int promo;
        public int signupMobile;
        public int signupPromo;
        public int signupWeb;
        public int subscribe;

        /**
         * Holds one string per PointSystem integer, under the same field names.
         */
        public static class Labels {
            public String comment;
            public String invitedUser;
            public String pointDefaultCost;
            public String signupPromo;
            public String signupWeb;
            public String subscribe;
            public String birthday;
            public String signupMobile;
            public String gift;
            public String promo;

            /**
             * Each field is printed in single quotes, and a null field appears as 'null'. A Labels
             * with only comment set to "x" prints as Labels{comment='x', invitedUser='null', ...}.
             */
            @Override
            public String toString() {
                return "Labels{" +
                        "comment='" + comment + '\'' +
                        ", invitedUser='" + invitedUser + '\'' +
                        ", pointDefaultCost='" + pointDefaultCost + '\'' +
                        ", signupPromo='" + signupPromo + '\'' +
                        ", signupWeb='" + signupWeb + '\'' +
                        ", subscribe='" + subscribe + '\'' +
                        ", birthday='" + birthday + '\'' +
                        ", signupMobile='" + signupMobile + '\'' +
                        ", gift='" + gift + '\'' +
                        ", promo='" + promo + '\'' +
                        '}';
            }
        }
    }
}
