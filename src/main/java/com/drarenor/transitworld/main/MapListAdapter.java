/*
 * Fills the map list rows from TransitMap entries. PDF maps are copied once from the APK assets
 * into the cache directory and their first page is drawn into the row thumbnail with PdfRenderer.
 * Other assets are loaded by Picasso from the asset URL, and entries without an asset get the
 * download icon. The adapter holds one descriptor, renderer and open page, so each PDF row closes
 * the previous ones before opening its own.
 */
package com.drarenor.transitworld.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drarenor.transitworld.singapore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import maps.TransitMap;

class MapListAdapter extends BaseAdapter {

    private ArrayList<TransitMap> items;
    private Context context;
    /**
     * The single open page, renderer and descriptor; openPdf and renderPage replace them each time
     * a PDF row binds.
     */
    private PdfRenderer.Page currentPage;
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer pdfRenderer;

    MapListAdapter(Context context, ArrayList<TransitMap> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransitMap mapItem = items.get(position);
        final View v;
        if (convertView == null) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.transit_activity_map_list_item, parent, false);
        } else {
            v = convertView;
        }

        // assign data object from the list to itemView
        ImageView icon = v.findViewById(R.id.map_thumbnail);
        TextView title = v.findViewById(R.id.title);
        TextView subTitle = v.findViewById(R.id.subTitle);

        title.setText(mapItem.title);
        subTitle.setText(mapItem.subtitle);

        String assetPath = mapItem.assetPath;
        if(assetPath != null && !assetPath.isEmpty()) {
            // fileType is compared case-sensitively and must be non-null whenever an asset path is
            // set.
            if (mapItem.fileType.equals("pdf"))
                loadAssetIntoView(mapItem.assetPath, icon);
            else Picasso.with(context)
                    .load("file:///android_asset/" + mapItem.assetPath)
                    .resizeDimen(R.dimen.preview_width, R.dimen.preview_height)
                    .centerCrop().into(icon);
        }
        else Picasso.with(context).load(R.drawable.download_map_icon).into(icon);

        return v;
    }


    /**
     * Runs synchronously inside getView. The cache copy is made only when no file of that name
     * exists, copying 1 KB per read; an IOException while copying is logged and rendering is still
     * attempted.
     */
    private void loadAssetIntoView(String assetName, ImageView imageView) {

        File cacheFile = new File(context.getCacheDir(), assetName);

        if (!cacheFile.exists()) {
            try {
                InputStream asset = context.getAssets().open(assetName);
                FileOutputStream output = new FileOutputStream(cacheFile);

                final byte[] buffer = new byte[1024];
                int size;
                while ((size = asset.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                asset.close();
                output.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // renderPage shares this try block, so when opening fails it is skipped and never sees
            // the renderer left null by openPdf.
            openPdf(cacheFile.getAbsolutePath());
            renderPage(0, imageView);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void openPdf(String path) throws IOException {
        // The previous page and renderer are closed first; closing the renderer closes its
        // descriptor too.
        if (currentPage != null) {
            currentPage.close();
            currentPage = null;
        }
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        // A missing file makes open throw FileNotFoundException, which reaches the caller as an
        // IOException.
        fileDescriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);

        if (fileDescriptor != null) {
            pdfRenderer = new PdfRenderer(fileDescriptor);
        }
    }
    /**
     * The bitmap is sized from the page's width and height in PDF points (1/72 inch), one pixel
     * per point.
     */
    private void renderPage(int page, ImageView imageView) {
        // An out-of-range page returns without touching the view; page 0 of an empty document
        // takes this path.
        if (pdfRenderer.getPageCount() <= page) {
            return;
        }

        // A renderer allows only one open page at a time, so the previous page must be closed
        // before openPage.
        if (currentPage != null) {
            currentPage.close();
        }

        // Use `openPage` to open a specific page in PDF.
        currentPage = pdfRenderer.openPage(page);

        // Important: the destination bitmap must be ARGB (not RGB).
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth(), currentPage.getHeight(), Bitmap.Config.ARGB_8888);

        // Here, we render the page onto the Bitmap.
        // To render a portion of the page, use the second and third parameter.
        // Pass nulls to get the default result.
        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // Display the page
        imageView.setImageBitmap(bitmap);
    }
}
