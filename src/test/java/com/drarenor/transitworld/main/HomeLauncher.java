/*
 * Runs as a Robolectric JUnit test with native graphics, so the window draws into a real bitmap.
 * It starts PlaceSearchServer, builds HomeActivity through setup, draws the decor view and writes
 * it as a PNG under target. The server is stopped in finally, even when the activity fails to
 * start.
 */
package com.drarenor.transitworld.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.drarenor.transitworld.singapore.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import placesearch.PlaceSearchServer;

/**
 * The start command, outside the test run (mvn test -Dtest=HomeLauncher): starts the place search
 * stand-in and HomeActivity in Robolectric, the app's host here, and saves a screenshot of its
 * window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher {

    @Test
    public void start() throws Exception {
        String placeUrl = RuntimeEnvironment.getApplication().getString(R.string.aws_place_url);
        // The server listens on the port named in the place URL resource; Uri.getPort gives -1
        // when that URL names no port.
        HttpServer placeServer = PlaceSearchServer.start(Uri.parse(placeUrl).getPort());
        try {
            HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View window = activity.getWindow().getDecorView();
            // Sized from the decor view after setup's layout pass; a width or height of 0 would
            // make createBitmap throw.
            Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(screenshot));
            File file = new File("target/home-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Home screen saved to " + file.getAbsolutePath());
        } finally {
            // Stops with no delay; doing it in finally frees the port even when a step above
            // fails.
            placeServer.stop(0);
        }
    }
}
