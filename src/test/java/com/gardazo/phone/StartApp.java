package com.gardazo.phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardazo.phone.activity.MainActivity;
import com.gardazo.standin.TvPeer;
import com.gardazo.standin.TvRenderer;
import com.youku.multiscreen.MultiScreen;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user would open it: the stand-in gateway on 127.0.0.1 (the mtop SDK stand-in
 * is pointed at it by GatewayServer.start) and the stand-in TVs (DLNA renderer, remote peer on
 * 127.0.0.2), then GardaZoApplication's start-up work and
 * MainActivity through Robolectric. Saves target/gardazo-start.png and prints the texts shown.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    @BeforeClass
    public static void startGateway() throws Exception {
        // Before Robolectric creates the application, whose start-up work asks the gateway.
        AppHarness.gateway();
        TvRenderer tv = new TvRenderer("4d696e69-444c-164e-9d41-b827eb0a1e42", "Living room TV", "Gardazo", "TV-55");
        tv.start();
        System.setProperty(MultiScreen.PROP_SSDP_HOSTS, tv.ssdpAddress());
        // The phone is 127.0.0.1; its remote sweeps 127.0.0.x but itself: the TV sits at 127.0.0.2.
        TvPeer peer = new TvPeer("127.0.0.2", 0, 0);
        System.setProperty("tvhelper.idc.port", String.valueOf(peer.getIdcPort()));
        System.setProperty("tvhelper.ib.port", String.valueOf(peer.getIbPort()));
        System.setProperty("tvhelper.idc.local_ip", "127.0.0.1");
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Let the gateway's answers arrive and be shown, the banner's current page with its image.
        final View content = activity.findViewById(R.id.gardazo_home_scroll_view);
        final ViewGroup bannerPages = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gardazo_home_banner)).getChildAt(0);
        AppHarness.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getVisibility() == View.VISIBLE && ConfigHolder.getInstance().getGlobalConfig() != null
                        && bannerPages.getChildCount() > 0 && ((ImageView) bannerPages.getChildAt(0)).getDrawable() != null;
            }
        });
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/gardazo-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath() + "; texts shown:");
        printTexts(screen);
        AppHarness.stopGateway();
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
