/*
 * Declares the Retrofit HTTP API the app uses to reach its backend. It covers orders, profile and
 * saved addresses, institutions and their assortment, comments, promo codes, content pages,
 * authorization and configuration, plus a few direct calls to Google's geocoding and OAuth
 * endpoints. Retrofit builds the implementation from the annotations, and relative paths resolve
 * against the base URL of the Retrofit instance that creates it. Most methods return Call, which
 * the caller runs once with execute or enqueue; the Flowable and Observable variants need an
 * RxJava call adapter registered on that same instance.
 */
package ru.galtavan.android.data.remote;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ru.galtavan.android.data.remote.model.AboutCompany;
import ru.galtavan.android.data.remote.model.ApiConfigurations;
import ru.galtavan.android.data.remote.model.Category;
import ru.galtavan.android.data.remote.model.CheckCoordinatesResponse;
import ru.galtavan.android.data.remote.model.CodeResponse;
import ru.galtavan.android.data.remote.model.ContentPage;
import ru.galtavan.android.data.remote.model.ConvertToken;
import ru.galtavan.android.data.remote.model.DeliveryCoefficentGlobal;
import ru.galtavan.android.data.remote.model.DeviceGcm;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.GoogleToken;
import ru.galtavan.android.data.remote.model.LatLngRequest;
import ru.galtavan.android.data.remote.model.MaxOrderCost;
import ru.galtavan.android.data.remote.model.MyAddress;
import ru.galtavan.android.data.remote.model.OauthData;
import ru.galtavan.android.data.remote.model.OauthToken;
import ru.galtavan.android.data.remote.model.OrderDelivery;
import ru.galtavan.android.data.remote.model.OrderPromoCode;
import ru.galtavan.android.data.remote.model.OrderPromoCodeData;
import ru.galtavan.android.data.remote.model.OrderRequest;
import ru.galtavan.android.data.remote.model.OrderResponse;
import ru.galtavan.android.data.remote.model.Payment;
import ru.galtavan.android.data.remote.model.Points;
import ru.galtavan.android.data.remote.model.Profile;
import ru.galtavan.android.data.remote.model.ProfilePromoCode;
import ru.galtavan.android.data.remote.model.ProfilePromoShareText;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;
import ru.galtavan.android.data.remote.model.ReviewItem;
import ru.galtavan.android.data.remote.model.ReviewRequest;
import ru.galtavan.android.data.remote.model.SearchPlacesList;
import ru.galtavan.android.data.remote.model.SmsCodeRequest;
import ru.galtavan.android.data.remote.model.Sticker;
import ru.galtavan.android.data.remote.model.Tariff;
import ru.galtavan.android.data.remote.model.TokenRequest;
import ru.galtavan.android.data.remote.model.TokenResponse;
import ru.galtavan.android.data.remote.model.TopCategory;
import ru.galtavan.android.data.remote.model.TotalPoints;
import ru.galtavan.android.data.remote.model.history.OrderHistory;
import ru.galtavan.android.data.remote.model.instituions.CategoriesItem;
import ru.galtavan.android.data.remote.model.instituions.Institution;
import ru.galtavan.android.data.remote.model.instituions.InstitutionItem;
import ru.galtavan.android.data.remote.model.instituions.SearchInstitution;

/**
 * Holds no state: each method maps to exactly one request, and for nullable parameters (String,
 * boxed Integer or Boolean, List) passing null makes Retrofit leave that query parameter or header
 * out entirely.
 */
public interface Service {

    /**
     * Sends the same OrderRequest body type as createOrder below, but to the points availability
     * endpoint, with the reply mapped to Points rather than OrderResponse.
     */
    @POST("order/points_availability/")
    Call<Points> pointsAvailability(@Body OrderRequest orderRequest);

    @POST("order/create/")
    Call<OrderResponse> createOrder(@Body OrderRequest orderRequest);

    @POST("comments/create/")
    Call<ReviewItem> postComment(@Body ReviewRequest reviewRequest);

    /**
     * A null cursor omits the cursor parameter, so the caller controls paging only through the
     * value it passes here.
     */
    @GET("order/list/")
    Call<ResponsePaginationList<OrderHistory>> getOrders(@Query("cursor") String cursor);

    /**
     * pageSize is a primitive int, so it is always sent; a zero is sent as page_size=0 rather than
     * being dropped.
     */
    @GET("profile/address/")
    Call<ResponsePaginationList<MyAddress>> getAddresses(@Query("cursor") String cursor,
                                                         @Query("page_size") int pageSize);

    /**
     * Hits the same endpoint with the same parameters as getAddresses, but as a Flowable whose
     * request is made on subscription, not when the method is called.
     */
    @GET("profile/address/")
    Flowable<ResponsePaginationList<MyAddress>> getAddressesReactive(@Query("cursor") String cursor,
                                                                     @Query("page_size") int pageSize);

    @GET("profile/share-promocode/")
    Call<ProfilePromoShareText> sharePromocode();

    @POST("configurations/check-coordinates/")
    Call<CheckCoordinatesResponse> checkCoordinates(@Body LatLngRequest latLngRequest);

    /**
     * This variant and the next two share one path. Each sends only one of search or currency, so
     * a single call cannot filter by both.
     */
    @GET("assortment/search-in-institution/{institution_id}/")
    Call<ResponsePaginationList<Dish>> searchInInstitution(@Path("institution_id") String id, @Query("search") String text);

    /**
     * Sends currency instead of search text; the institution id is URL-encoded into the path
     * segment.
     */
    @GET("assortment/search-in-institution/{institution_id}/")
    Call<ResponsePaginationList<Dish>> searchInInstitutionByCurrency(@Path("institution_id") String id,
                                                                     @Query("currency") String currency);

    /**
     * Same request as searchInInstitution, delivered as an Observable that performs the call when
     * subscribed.
     */
    @GET("assortment/search-in-institution/{institution_id}/")
    Observable<ResponsePaginationList<Dish>> searchInInstitutionReactive(@Path("institution_id") String id,
                                                                         @Query("search") String text);

    @GET("comments/institution/{institution_id}/")
    Call<ResponsePaginationList<ReviewItem>> getComments(@Path("institution_id") String id,
                                                         @Query("cursor") String cursor);

    /**
     * Each List parameter expands into one repeated query pair per element. For example filters
     * ["a","b"] becomes sticker=a&sticker=b, and an empty list sends nothing. Null strings,
     * including offset, are omitted.
     */
    @GET("assortment/institution/{institution_id}/")
    Call<ResponsePaginationList<Dish>> getAssortment(@Path("institution_id") String id,
                                                     @Query("offset") String offset,
                                                     @Query("parent_category") String category,
                                                     @Query("child_category") String subCategory,
                                                     @Query("search") String search,
                                                     @Query("sticker") List<String> filters,
                                                     @Query(value = "category") List<String> categoryFilters,
                                                     @Query("polygon") String polygon,
                                                     @Query("currency") String currency,
                                                     @Query("pickup") String pickup,
                                                     @Query("delivery") String delivery);

    @GET("order/detail/{order_id}/")
    Call<OrderHistory> getOrderHistory(@Path("order_id") String orderId);

    /**
     * PUT with no body; the result is read back as the updated OrderDelivery for that order id.
     */
    @PUT("order/cancel/{order_id}/")
    Call<OrderDelivery> cancelOrder(@Path("order_id") String orderId);

    /**
     * The Payment object is both the request body and the expected response type.
     */
    @PUT("order/payment/{order_id}/")
    Call<Payment> updatePayment(@Path("order_id") String orderId, @Body Payment payment);

    @GET("order/delivery/{order_id}/")
    Call<OrderDelivery> getDeliveryOrder(@Path("order_id") String orderId);

    /**
     * PATCH on the same path that getDeliveryOrder reads, sending a whole OrderDelivery object as
     * the JSON body.
     */
    @PATCH("order/delivery/{order_id}/")
    Call<OrderDelivery> updateDeliveryOrder(@Path("order_id") String orderId, @Body OrderDelivery orderDelivery);

    /**
     * DELETE on the saved-address path; the id must be the one the server returned for that
     * address.
     */
    @DELETE("profile/address/{id}/")
    Call<MyAddress> deleteMyAddress(@Path("id") String id);

    /**
     * updateMyAddress (PUT with id) and addMyAddress (POST without id) share the collection path,
     * so the presence of the id decides create versus replace.
     */
    @PUT("profile/address/{id}/")
    Call<MyAddress> updateMyAddress(@Path("id") String id, @Body MyAddress address);

    @GET("configurations/default-delivery-coefficient/")
    Call<DeliveryCoefficentGlobal> globalDeliveryCoefficent();

    @GET("configurations/stickers/{top_category_id}/")
    Call<List<Sticker>> stickers(@Path("top_category_id") String topCategoryId);

    @POST("profile/address/")
    Call<MyAddress> addMyAddress(@Body MyAddress address);

    /**
     * Call<Void> discards the response body, so the caller can judge success only by the HTTP
     * status code.
     */
    @PUT("order/promo/{order_id}/")
    Call<Void> appendPromocodeForOrder(@Path("order_id") String id, @Body OrderPromoCode promoCode);

    /**
     * The path carries a fixed today=True query that Retrofit keeps and sends with the request.
     * Unlike getPolygons below on the same path without it, this reply is parsed as a paginated
     * wrapper.
     */
    @GET("institution/detail/{institution_id}/polygons/?today=True")
    Call<ResponsePaginationList<Tariff>> getTariffs(@Path("institution_id") String id);

    /**
     * All five parameters are optional; for example passing only pageType yields a single
     * page_type query pair.
     */
    @GET("contentpages/")
    Call<ResponsePaginationList<ContentPage>> contentPages(@Query("cursor") String cursor, @Query("page_type") String pageType,
                                                           @Query("top_category") String topCategory, @Query("institution") String institution, @Query("search") String search);

    /**
     * The promo code is placed in the path, so Retrofit URL-encodes it rather than sending it as a
     * query value.
     */
    @GET("search/promo/{code}/")
    Call<OrderPromoCodeData> searchPromoCode(@Path("code") String code);

    /**
     * Same lookup as searchPromoCode with the institution id added as a second path segment.
     */
    @GET("search/promo/{code}/{institution}/")
    Call<OrderPromoCodeData> searchPromoCodebyInstitution(@Path("code") String code,
                                                          @Path("institution") String institution);

    /**
     * The header value is sent exactly as given, so the caller must include any scheme prefix in
     * bearerToken; a null value omits the header.
     */
    @POST("authorizations/bearer-and-phone/")
    Call<TokenResponse> bearerAndPhone(@Header("Authorization") String bearerToken);

    @GET("search/order-repeat/")
    Call<List<Dish>> orderRepeat(@Query("order") String orderId);

    @POST("profile/appendpromocode/")
    Call<TotalPoints> appendPromocode(@Body ProfilePromoCode promoCode);

    /**
     * The absolute URL overrides the base URL. The four fields are sent form-encoded as name=value
     * pairs in the body, and the JSON reply is mapped to GoogleToken.
     */
    @FormUrlEncoded
    @POST("https://www.googleapis.com/oauth2/v4/token/")
    Call<GoogleToken> googleOauthToken(@Field("grant_type") String grantType,
                                       @Field("client_id") String clientId,
                                       @Field("client_secret") String clientSecret,
                                       @Field("code") String code);

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL,
     * dropping any path prefix the base URL carries.
     */
    @POST("/api/auth/social/convert-token/")
    Call<ConvertToken> oauthConvertToken(@Body OauthToken tokenRequest);

    @GET("profile/")
    Call<Profile> getProfile();

    /**
     * Returns a plain List, not a paginated wrapper, so all categories come back in one response.
     */
    @GET("institution/detail/{institution_id}/categories/")
    Call<List<CategoriesItem>> getCategoriesByInstitutionId(@Path("institution_id") String id);

    @GET("categories/specializations/{top_category_id}/")
    Call<List<Category>> categoriesByTopCategoryId(@Path("top_category_id") String topCategoryId);

    /**
     * Shares the profile path with updateProfilePhoto, but sends a JSON body instead of a
     * multipart part.
     */
    @PATCH("profile/")
    Call<Profile> updateProfile(@Body Profile profile);

    @GET("categories/topcategories/")
    Call<List<TopCategory>> topCategories(@Query("search") String search);

    /**
     * Overloaded with the next method; Java picks the one-argument form when no Authorization
     * header is supplied.
     */
    @POST("authorizations/get-token/")
    Call<TokenResponse> getToken(@Body TokenRequest tokenRequest, @Header("Authorization") String bearerToken);

    @POST("authorizations/get-token/")
    Call<TokenResponse> getToken(@Body TokenRequest tokenRequest);

    /**
     * Same overload pattern as getToken: one form adds an Authorization header, the other sends
     * the body alone.
     */
    @POST("authorizations/send-code/")
    Call<CodeResponse> sendSmsCode(@Body SmsCodeRequest smsCodeRequest, @Header("Authorization") String bearerToken);

    @POST("authorizations/send-code/")
    Call<CodeResponse> sendSmsCode(@Body SmsCodeRequest smsCodeRequest);

    /**
     * Reverse-geocodes a "lat,lng" string through Google's Geocoding API. The fixed
     * Accept-Language header asks for Russian-language results, and the raw ResponseBody means the
     * caller parses the JSON itself and must close the body.
     */
    @GET("https://maps.google.com/maps/api/geocode/json?sensor=true")
    @Headers("Accept-Language: RU")
    Call<ResponseBody> getAddress(@Query("latlng") String latlng, @Query("key") String key);

    /**
     * Forward geocoding of a free-text address through the same service, with the API key passed
     * as a query parameter.
     */
    @GET("https://maps.googleapis.com/maps/api/geocode/json/")
    @Headers("Accept-Language: RU")
    Call<ResponseBody> getCoordinates(@Query("address") String address, @Query("key") String key);

    /**
     * Unlike getTariffs, this sends no today flag and expects a bare JSON list.
     */
    @GET("institution/detail/{institution_id}/polygons/")
    Call<List<Tariff>> getPolygons(@Path("institution_id") String id);

    /**
     * The fixed pickup_only=True query is combined with the optional polygon parameter, for
     * example a URL ending in pickup_only=True&polygon=7.
     */
    @GET("institution/detail/{institution_id}/?pickup_only=True")
    Call<InstitutionItem> getInstitutionPickupOnly(@Path("institution_id") String id, @Query("polygon") String polygon);

    @GET("institution/detail/{institution_id}/")
    Call<InstitutionItem> getInstitution(@Path("institution_id") String id, @Query("polygon") String polygon);

    @GET("contentpages/detail/{id}/")
    Call<ContentPage> contentPage(@Path("id") String id);

    @GET("contentpages/about-company/")
    Call<AboutCompany> getAboutCompany();

    @PATCH("profile/")
    @Multipart
    Call<Profile> updateProfilePhoto(@Part MultipartBody.Part photo);

    /**
     * Boxed Integer and Boolean parameters let callers skip filters with null. Non-null Booleans
     * are sent through toString as true or false, and the reply is a bare list even though a
     * cursor is accepted.
     */
    @GET("institution/topcategory/{top_category_id}/")
    Call<List<InstitutionItem>> getInstitutions(@Path("top_category_id") String topId,
                                                @Query("cursor") String cursor,
                                                @Query("min_cost") Integer minCost,
                                                @Query("search") String searchQuery,
                                                @Query("online") Boolean paymentOnline,
                                                @Query("card") Boolean payCard,
                                                @Query("sticker") List<String> stickers,
                                                @Query("specialization") List<String> specializations,
                                                @Query("ordering") String sort,
                                                @Query("location") String latLng,
                                                @Query("polygon") String polygon,
                                                @Query("pickup") String pickup,
                                                @Query("delivery") String delivery);

    /**
     * Pickup variant with only payment, sticker and specialization filters; the fixed pickup_only
     * flag travels in the path string.
     */
    @GET("institution/topcategory/{top_category_id}/?pickup_only=True")
    Call<List<InstitutionItem>> getInstitutionsForPickup(@Path("top_category_id") String topId,
                                                         @Query("online") Boolean paymentOnline,
                                                         @Query("card") Boolean payCard,
                                                         @Query("sticker") List<String> stickers,
                                                         @Query("specialization") List<String> specializations);

    /**
     * Pickup variant as an Observable with the fuller filter set, but without ordering or
     * location.
     */
    @GET("institution/topcategory/{top_category_id}/?pickup_only=True")
    Observable<List<InstitutionItem>> getInstitutionsForPickupReactive(@Path("top_category_id") String topId,
                                                                       @Query("cursor") String cursor,
                                                                       @Query("min_cost") Integer minCost,
                                                                       @Query("search") String searchQuery,
                                                                       @Query("online") Boolean paymentOnline,
                                                                       @Query("card") Boolean payCard,
                                                                       @Query("sticker") List<String> stickers,
                                                                       @Query("specialization") List<String> specializations,
                                                                       @Query("polygon") String polygon,
                                                                       @Query("pickup") String pickup,
                                                                       @Query("delivery") String delivery);

    /**
     * Same endpoint and parameters as getInstitutions, wrapped in an Observable that issues the
     * request on subscription.
     */
    @GET("institution/topcategory/{top_category_id}/")
    Observable<List<InstitutionItem>> getInstitutionsReactive(@Path("top_category_id") String topId,
                                                              @Query("cursor") String cursor,
                                                              @Query("min_cost") Integer minCost,
                                                              @Query("search") String searchQuery,
                                                              @Query("online") Boolean paymentOnline,
                                                              @Query("card") Boolean payCard,
                                                              @Query("sticker") List<String> stickers,
                                                              @Query("specialization") List<String> specializations,
                                                              @Query("ordering") String sort,
                                                              @Query("location") String latLng,
                                                              @Query("polygon") String polygon,
                                                              @Query("pickup") String pickup,
                                                              @Query("delivery") String delivery);

    /**
     * Pages with offset and limit instead of a cursor; for example offset 20 and limit 10 ask for
     * the slice starting at item 20.
     */
    @GET("search/institution/{top_category_id}/")
    Call<SearchPlacesList> getInstitutionsByName(@Path("top_category_id") String topId,
                                                 @Query("search") String searchQuery,
                                                 @Query("offset") Integer offset,
                                                 @Query("limit") Integer limit,
                                                 @Query("min_cost") Integer minCost,
                                                 @Query("online") Boolean paymentOnline,
                                                 @Query("card") Boolean payCard,
                                                 @Query("sticker") List<String> stickers,
                                                 @Query("category") List<String> categories,
                                                 @Query("polygon") String polygon,
                                                 @Query("currency") String currency,
                                                 @Query("pickup") String pickup,
                                                 @Query("delivery") String delivery);

    /**
     * Takes the top category as a query parameter on a separate pickup path and maps results to
     * Institution, not InstitutionItem.
     */
    @GET("institution/pickup/")
    Call<List<Institution>> getInstitutionsForPickupOld(@Query("top_category") String topCategory,
                                                        @Query("online") Boolean paymentOnline,
                                                        @Query("card") Boolean payCard,
                                                        @Query("sticker") List<String> stickers,
                                                        @Query("specialization") List<String> specializations);

    /**
     * limit is a String here, so a caller can omit it with null or pass any text the server
     * accepts.
     */
    @GET("search/institution/assortment/{top_category_id}/")
    Call<ResponsePaginationList<SearchInstitution>> getInstitutionsWithProductsByName(@Path("top_category_id") String topId,
                                                                                      @Query("limit") String limit,
                                                                                      @Query("search") String searchQuery,
                                                                                      @Query("sticker") List<String> stickers,
                                                                                      @Query("category") List<String> categories,
                                                                                      @Query("polygon") String polygon,
                                                                                      @Query("currency") String currency,
                                                                                      @Query("pickup") String pickup,
                                                                                      @Query("delivery") String delivery);

    @GET
    Call<ResponsePaginationList<SearchInstitution>> getInstitutionsWithProductsByName(@Url String url);

    /* Авторизация на сервисе */
    @GET("authorizations/applications/")
    Call<List<OauthData>> getOauthData();

    /**
     * The DeviceGcm object is both the request body and the response type.
     */
    @POST("device/register/gcm/")
    Call<DeviceGcm> regDeviceForPush(@Body DeviceGcm deviceGcm);

    /**
     * polygon is optional; top_category_id goes into the path.
     */
    @GET("search/maxordercost/{top_category_id}/")
    Call<MaxOrderCost> getMaxordercost(@Path("top_category_id") String top_category_id,
                                       @Query("polygon") String polygon);

    /**
     * Logout is a GET with no parameters whose body is discarded; only the status code reports the
     * outcome.
     */
    @GET("authorizations/logout/")
    Call<Void> logout();

    /**
     * Fetches the configuration pack as one ApiConfigurations object.
     */
    @GET("configurations/pack/")
    Call<ApiConfigurations> getConfigurations();
}
