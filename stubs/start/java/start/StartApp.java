/*
 * The start command (README): starts the stand-in servers and launches the app under Robolectric, its host,
 * from SplashActivity to the first screen that waits for the user (the map screen), then prints what that
 * screen shows and saves a screenshot to target/start-screen.png. Run by surefire by name:
 *     mvn -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * The device position is -Dstart.position=lat,lng (default: a point in the seed city's centre).
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ru.galtavan.android.Jobs;
import ru.galtavan.android.ui.activity.MapActivity;
import ru.galtavan.android.ui.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Jobs.startServers();
        String[] position = System.getProperty("start.position", "45.0300,38.9800").split(",");
        Jobs.setDevicePosition(Double.parseDouble(position[0]), Double.parseDouble(position[1]));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MapActivity map = Jobs.follow(splash, MapActivity.class);
        TextView address = map.findViewById(ru.galtavan.android.R.id.address_textView);
        String loading = map.getString(ru.galtavan.android.R.string.loading);
        Jobs.waitUntil("the address of the map centre", () -> address.length() > 0 && !loading.contentEquals(address.getText()));
        Jobs.idle(500);

        View root = map.getWindow().getDecorView();
        System.out.println("=== " + map.getClass().getSimpleName() + " waits for the user:");
        print(root, "");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: target/start-screen.png");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof TextView && ((TextView) view).getHint() != null) line.append(" hint=\"").append(((TextView) view).getHint()).append('"');
        if (!view.isEnabled()) line.append(" (disabled)");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
