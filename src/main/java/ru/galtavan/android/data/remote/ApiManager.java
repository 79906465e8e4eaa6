/*
 * Fetches the app configuration and the about-company data from the delivery API, skipping the
 * request when a cached copy exists, and runs a callback once the data is available or the attempt
 * has ended. Both methods go through RequestRunner.execute with ApiFactory's Service. The
 * configuration is stored serialized in preferences, while the about-company data is extended with
 * local contact entries and kept in Cache.
 */
package ru.galtavan.android.data.remote;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import ru.galtavan.android.App;
import ru.galtavan.android.R;
import ru.galtavan.android.data.local.Cache;
import ru.galtavan.android.data.local.PrefsConstants;
import ru.galtavan.android.data.remote.model.AboutCompany;
import ru.galtavan.android.data.remote.model.ApiConfigurations;
import ru.galtavan.android.utils.TasksRecord;

public class ApiManager {

    public static void requestConfigurations(TasksRecord taskRecord, Runnable runnable) {
        // The shortcut needs both a cached value and a callback; with a null runnable the request
        // is still sent even when a config is cached.
        if (Cache.getApiConfigurations() != null && runnable != null) {
            runnable.run();
            return;
        }

        RequestRunner.<ApiConfigurations>execute(taskRecord, ApiFactory.getService().getConfigurations(), new RequestRunner.OnResponseListener<ApiConfigurations>() {
            @Override
            public void onResponse(RequestRunner.Response<ApiConfigurations> response) {
                try {
                    // The response is stored as LoganSquare JSON under ANTEY_CONFIG; if
                    // serialization throws, the error is only printed and the callback still runs.
                    App.getPrefs().write(PrefsConstants.ANTEY_CONFIG, LoganSquare.serialize(response.data));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (runnable != null) runnable.run();
            }

            // On an error the callback still runs; callers find the config missing in the cache.
            @Override
            public void onError(RequestRunner.Error error) {
                if (runnable != null) runnable.run();
            }
        });
    }

    public static void requestAboutCompany(TasksRecord taskRecord, Runnable runnable) {
        // Same rule as for configurations: a cached value is reused only when a callback is
        // supplied.
        if (Cache.getAboutCompany() != null && runnable != null) {
            runnable.run();
            return;
        }

        RequestRunner.<AboutCompany>execute(taskRecord, ApiFactory.getService().getAboutCompany(), new RequestRunner.OnResponseListener<AboutCompany>() {
            @Override
            public void onResponse(RequestRunner.Response<AboutCompany> response) {
                // Appends five entries built from string resources, with codes 3 to 7, after
                // whatever the server returned; the data list must be non-null and modifiable, or
                // this throws.
                response.data.data.add(new AboutCompany.Data(App.getInstance().getString(R.string.telegram_title), 3, App.getInstance().getString(R.string.telegram_bot_name)));
                response.data.data.add(new AboutCompany.Data(App.getInstance().getString(R.string.whatsapp_title), 4, App.getInstance().getString(R.string.whatsapp_company_number)));
                response.data.data.add(new AboutCompany.Data(App.getInstance().getString(R.string.social_telegram_title), 5, App.getInstance().getString(R.string.social_telegram_link)));
                response.data.data.add(new AboutCompany.Data(App.getInstance().getString(R.string.vkontakte_title), 6, App.getInstance().getString(R.string.vkontakte_link)));
                response.data.data.add(new AboutCompany.Data(App.getInstance().getString(R.string.tiktok_title), 7, App.getInstance().getString(R.string.tiktok_link)));
                // Stored only after the additions, so on this path Cache.aboutCompany holds the
                // server entries followed by the five local ones.
                Cache.aboutCompany = response.data;
                if (runnable != null) runnable.run();
            }

            // As with configurations, a failed request leaves the cache empty and still runs the
            // callback.
            @Override
            public void onError(RequestRunner.Error error) {
                if (runnable != null) runnable.run();
            }
        });
    }
}
