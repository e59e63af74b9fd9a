/*
 * Downloads one image for a row of a RestaurantListAdapter, stores it in a slot of a shared Bitmap
 * array and asks the adapter to redraw. A bundled placeholder fills the slot when the download
 * fails. The caller chooses the array index, and the first string passed to execute is the image
 * URL.
 */
package org.renverio.android.tabelog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.renverio.android.tabelog2.R;
import org.renverio.tabelog4j.TabelogAPI;

/**
 * Asynchronous Image Loader
 * 
 */
class ImageTask extends AsyncTask<String, Void, Bitmap> {
    private String tag = TabelogActivity.tag;
    private ImageView view;
    private ArrayAdapter adapter;
    private Context context;
    private Bitmap[] images;
    private int position;
    
    /**
     * Constructor
     * @param adapter Target Adaper
     * @param images Array for image holder
     * @param position Position of images (which is corresponding to the Array index)
     */
    public ImageTask(RestaurantListAdapter adapter, Bitmap[] images, int position) {
        this.adapter = adapter;
        this.images = images;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(String... uris) {
        Bitmap bm = null;
        // Holding the adapter's monitor makes downloads by tasks that share one adapter run one at
        // a time.
        synchronized (adapter) {
            try {
                URL url = new URL(uris[0]);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("User-Agent", TabelogAPI.userAgent);
                InputStream is = conn.getInputStream();
                // decodeStream yields null for data it cannot decode, and onPostExecute treats
                // that like a failed download.
                bm = BitmapFactory.decodeStream(is);
                is.close();
            }
            catch (Exception e) {
                return null;
            }
        }
        return bm;

    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // This runs on the UI thread, so the slot is written there before the redraw is requested.
        if (result != null) {
            images[position] = result;
        }
        else {
            Context context = adapter.getContext();
            images[position] = BitmapFactory.decodeResource(context.getResources(), R.drawable.no_photo);
        }
        adapter.notifyDataSetChanged();
    }
}
