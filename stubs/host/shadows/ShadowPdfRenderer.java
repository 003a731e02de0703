// Stand-in for the device's PDF renderer, which does not run under Robolectric on SDK 35: a
// Robolectric shadow that reads the page count and the first page's size from the PDF file
// itself. Compiled with the tests, not linked into the app.
package shadows;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private int pageCount;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The renderer keeps the descriptor and closes it on close, as the real one does.
        this.input = input;
        String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(),
                StandardCharsets.ISO_8859_1);
        Matcher box = MEDIA_BOX.matcher(pdf);
        if (!pdf.startsWith("%PDF") || !box.find()) throw new IOException("file not in PDF format");
        Matcher page = PAGE.matcher(pdf);
        while (page.find()) pageCount++;
        // Every page gets the first MediaBox's size, while the real renderer sizes each page
        // separately.
        width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
        height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        PdfRenderer.Page page = Shadow.newInstance(PdfRenderer.Page.class,
                new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{realRenderer, index});
        ShadowPdfPage shadowPage = Shadow.extract(page);
        shadowPage.width = width;
        shadowPage.height = height;
        return page;
    }

    @Implementation
    protected void close() throws IOException {
        input.close();
    }
}
