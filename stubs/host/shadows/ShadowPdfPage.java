// Stand-in for a page of the device's PDF renderer (see ShadowPdfRenderer): it has the first
// page's size and renders as one plain colour.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfPage {
    public static final int PAGE_COLOR = 0xFFB0BEC5;
    int width;
    int height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    /**
     * Fills the whole bitmap, ignoring the clip and transform that the real page applies.
     */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        destination.eraseColor(PAGE_COLOR);
    }

    @Implementation
    protected void close() {
    }
}
