/*
 * Robolectric tests that open Transit Maps and Tariff from the free drawer and check each row's
 * title and thumbnail. The PDF row is drawn through the PDF renderer shadows, so its thumbnail is
 * a plain page in ShadowPdfPage.PAGE_COLOR; picture rows load later, so assertPicture polls the
 * centre pixel with PlaceSearchTest.waitFor. openDescriptors reads /proc/self/fd, which exists
 * only on Linux, to check that binding the PDF row again does not leave the file open twice.
 */
package com.drarenor.transitworld.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarenor.transitworld.singapore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import shadows.ShadowPdfPage;

/**
 * Native graphics give bitmaps real pixels, so getPixel returns the colours drawn into them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitMapsTest {

    private static ListView openFromDrawer(DrawerMenuItem item) {
        HomeActivity activity = HomeScreenTest.startHome();
        ListView drawer = activity.findViewById(R.id.drawerList);
        // The free menu list (false) is used, which holds because resetPaid puts isPaid back after
        // each HomeScreenTest test.
        drawer.performItemClick(null, DrawerMenuItem.getCityMenus(false).indexOf(item), 0);
        return activity.findViewById(R.id.contentList);
    }

    private static View row(ListView list, int position, String title) {
        // A null convertView makes the adapter build and bind a fresh row on every call.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
        return row;
    }

    /** Waits for the row's picture to load and checks the colour at its centre. */
    private static void assertPicture(int color, View row) throws InterruptedException {
        ImageView image = row.findViewById(R.id.map_thumbnail);
        PlaceSearchTest.waitFor(() -> centrePixel(image) == color);
        // Waiting first and asserting after gives a clear failure message if the colour never
        // appears within the timeout.
        assertEquals(color, centrePixel(image));
    }

    private static int centrePixel(ImageView image) {
        // No bitmap yet gives 0, which never equals the opaque colours waited for, so polling goes
        // on.
        if (!(image.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // For a 200 by 140 bitmap this reads pixel (100, 70).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Counts this process's open file descriptors on the named file. */
    private static long openDescriptors(String fileName) throws IOException {
        // Each entry is a symbolic link to an open file; try-with-resources closes the directory
        // listing.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            return descriptors.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith(fileName);
                } catch (IOException e) {
                    // A descriptor that closes between listing and reading, or can't be read as a
                    // link, counts as not matching.
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void transitMapsShowThePdfPageTheImageAndTheDownloadIcon() throws Exception {
        ListView maps = openFromDrawer(DrawerMenuItem.MENU_TRANSIT_MAPS);
        assertEquals(3, maps.getAdapter().getCount());

        View pdfRow = row(maps, 0, "MRT and LRT network");
        assertEquals("Rail lines and interchanges", ((TextView) pdfRow.findViewById(R.id.subTitle)).getText().toString());
        Bitmap page = ((BitmapDrawable) ((ImageView) pdfRow.findViewById(R.id.map_thumbnail)).getDrawable()).getBitmap();
        assertEquals(200, page.getWidth());
        assertEquals(140, page.getHeight());
        // Under the renderer shadow the page fills with PAGE_COLOR, so this pixel shows the page
        // was rendered into the thumbnail.
        assertEquals(ShadowPdfPage.PAGE_COLOR, page.getPixel(100, 70));
        // Binding the row again closes the renderer and file that the last bind opened.
        long open = openDescriptors("mrt_map.pdf");
        row(maps, 0, "MRT and LRT network");
        assertEquals(open, openDescriptors("mrt_map.pdf"));

        // Rows 1 and 2 are expected to show different pictures, told apart by their centre colour.
        assertPicture(0xFF26A69A, row(maps, 1, "Bus interchanges"));
        assertPicture(0xFF00897B, row(maps, 2, "Night bus routes"));
    }

    @Test
    public void tariffShowsTheBundledImages() throws Exception {
        ListView tariffs = openFromDrawer(DrawerMenuItem.MENU_TARIFF);
        assertEquals(2, tariffs.getAdapter().getCount());
        assertPicture(0xFFAB47BC, row(tariffs, 0, "Train fares"));
        assertPicture(0xFF9CCC65, row(tariffs, 1, "Bus fares"));
    }
}
