/*
 * Robolectric checks of the Retrofit service built by ApiFactory. Every method of Service must
 * yield a call object, which makes Retrofit set up its converters. A page of dishes must also
 * parse, serialize and parse again through the LoganSquare converter with its fields intact.
 */
package ru.galtavan.android.data.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.aurae.retrofit2.LoganSquareConverterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;
import ru.galtavan.android.data.remote.model.Dish;
import ru.galtavan.android.data.remote.model.ResponsePaginationList;

@RunWith(RobolectricTestRunner.class)
public class ApiFactoryTest {

    /**
     * Retrofit builds each method's converters when it is first called: a model without a
     * LoganSquare mapper fails here with "Unable to create converter".
     */
    @Test
    public void everyServiceMethodHasItsConverters() throws Exception {
        Service service = ApiFactory.getService();
        for (Method method : Service.class.getMethods()) {
            // Only int parameters get 0, because Method.invoke throws IllegalArgumentException for
            // a null primitive; every other argument stays null, since the call is built but never
            // executed.
            Object[] args = new Object[method.getParameterCount()];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                if (types[i] == int.class) args[i] = 0;
            }
            // The method name labels a null result; an exception while Retrofit sets up the method
            // also fails the test.
            assertTrue(method.getName(), method.invoke(service, args) != null);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pageOfDishesRoundTripsThroughTheConverter() throws Exception {
        Type call = Service.class.getMethod("searchInInstitution", String.class, String.class).getGenericReturnType();
        // Takes the type argument of the method's generic return type, the page type, so both
        // converters are built for exactly what that endpoint returns.
        Type page = ((ParameterizedType) call).getActualTypeArguments()[0];
        LoganSquareConverterFactory factory = LoganSquareConverterFactory.create();
        // Retrofit.Builder requires a base URL, but nothing is requested from it; the instance is
        // only passed to the factory.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.delivery-service.example/api/mobile/").build();
        Converter<ResponseBody, ?> in = factory.responseBodyConverter(page, new Annotation[0], retrofit);
        Converter<Object, RequestBody> out = (Converter<Object, RequestBody>)
                factory.requestBodyConverter(page, new Annotation[0], new Annotation[0], retrofit);

        // The second result has only id and price, to check that an absent product parses as null;
        // characterstics is spelled as the JSON key the model maps.
        String json = "{\"count\":3,\"next\":\"https://api.delivery-service.example/api/mobile/x/?cursor=c2\","
                + "\"previous\":null,\"results\":[{\"id\":11,\"price\":250.5,\"currency\":0,"
                + "\"product\":{\"id\":5,\"name\":\"Борщ\",\"characterstics\":[\"300 г\",\"250 ккал\"],"
                + "\"special_product\":true,\"image\":\"https://img/5.png\"}},{\"id\":12,\"price\":99}]}";
        ResponsePaginationList<Dish> parsed = (ResponsePaginationList<Dish>) in.convert(
                ResponseBody.create(MediaType.parse("application/json"), json));
        Buffer buffer = new Buffer();
        // Serializes the parsed page back to JSON and parses it again, so the loop below checks
        // the same values on the original page and the round-tripped one.
        out.convert(parsed).writeTo(buffer);
        ResponsePaginationList<Dish> again = (ResponsePaginationList<Dish>) in.convert(
                ResponseBody.create(MediaType.parse("application/json"), buffer.readUtf8()));

        for (ResponsePaginationList<Dish> p : Arrays.asList(parsed, again)) {
            assertEquals(3, p.count);
            assertEquals("https://api.delivery-service.example/api/mobile/x/?cursor=c2", p.getNext());
            assertNull(p.previous);
            assertEquals(2, p.getResults().size());
            Dish dish = p.getResults().get(0);
            assertEquals(11, dish.getId());
            assertEquals(250.5, dish.getPrice(), 0.0);
            assertEquals("Борщ", dish.getProduct().name);
            // The characteristics array comes back joined with a comma and a space.
            assertEquals("300 г, 250 ккал", dish.getProduct().getCharactersticsStr());
            assertTrue(dish.getProduct().specialProduct);
            assertEquals("https://img/5.png", dish.getProduct().getImage());
            assertNull(p.getResults().get(1).getProduct());
        }
    }
}
