/*
 * A sticker list screen for two fixed packs that keeps stickers and tray icons under the app's
 * files directory. onCreate fills the shared total count and cumulative pack end offsets before
 * the base class starts, and getDownloadInfo relies on those offsets to split one flat sticker
 * index across both packs. A negative selectedPack shows one row per pack, while a non-negative
 * one shows that pack's stickers. Missing tray icons are fetched on background threads and saved
 * as 96x96 PNG files.
 */
package app.covid;

import app.sticker.core.StickerBaseActivity;
import app.sticker.core.StickerListActivity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class CovidTrayActivity extends StickerListActivity {
    public static String[] packTitles = {"Stay Healthy - Stay Safe","Stay Home - Stay Safe"};
    public static int[] packSizes = {19,30};
    public static String[] packIds = {"2","3"};
    public String baseUrl = "https://stickers.example/r/covid/";
    public int[] packEnds = new int[packSizes.length];
    public int[] trayIndices = {8,4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // totalCount is static, so it is reset first to keep repeated creation from adding the
        // sizes again; with sizes 19 and 30 it ends at 49.
        StickerBaseActivity.totalCount = 0;
        for (int i : packSizes) {
            StickerBaseActivity.totalCount += i;
        }
        // running totals: packEnds[i] is the first overall index past pack i
        packEnds[0] = packSizes[0];
        for (int i = 1; i < packSizes.length; i++) {
            // With sizes 19 and 30 this gives packEnds {19, 49}.
            packEnds[i] = packEnds[i-1] + packSizes[i];
        }
        // The count and offsets are filled before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void prepareTrayIcons(Bitmap b) {
        for (int i=0; i<packIds.length; i++) {
            File f = new File(getFilesDir(),"tray_" + packIds[i] + ".png");
            // Only icons with no saved file are downloaded again.
            if ( !f.exists() ) {
                // Pairs the local file name with the URL of the sticker chosen by trayIndices for
                // that pack.
                String[] data = {f.getName(), baseUrl + packIds[i] + "/" + trayIndices[i] + ".webp"};
                // scales the downloaded sticker down to a 96x96 PNG tray icon
                StickerBaseActivity.BitmapSaver saver = (bitmap, stream, file) -> {
                    Bitmap res = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                    new Canvas(res).drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0f, 0f, 96f, 96f), new Paint(Paint.ANTI_ALIAS_FLAG));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        res.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    // The try block has already closed the stream, so both bitmaps can be released
                    // here.
                    res.recycle();
                    bitmap.recycle();
                };
                // Starts one thread for each missing icon.
                new Thread(() -> {
                    download(data, saver);
                }).start();
            }
        }
    }

    @Override
    public void openSelectedPack() {
        openPack(packIds[selectedPack],packTitles[selectedPack]);
    }

    @Override
    public File getStickerFile(int i,int p) {
        return new File(getFilesDir(),packIds[i] + "_" + p);
    }

    @Override
    public String getPackId(int i) {
        return packIds[i];
    }
    @Override
    public String getPackTitle(int i) {
        return packTitles[i];
    }

    @Override
    public void bindItem(int i,StickerBaseActivity.ItemHolder h) {
        File f;
        if ( selectedPack >= 0 ) {
            h.label.setVisibility(View.GONE);
            // Sticker files are numbered from 1, so list position i shows file i+1.
            f = new File(getFilesDir(),packIds[selectedPack] + "_" + (i+1));
            if ( f.exists() ) {
                h.image.setImageURI(Uri.fromFile(f));
                return;
            }
        } else  {
            h.label.setVisibility(View.VISIBLE);
            h.label.setText(packTitles[i]);
            f = new File(getFilesDir(),packIds[i] + "_" + trayIndices[i]);
            if ( f.exists() ) {
                h.image.setImageURI(Uri.fromFile(f));
                return;
            }
        }
        // Shows the placeholder image whenever the expected file does not exist yet.
        h.image.setImageResource(R.drawable.qr);
    }

    // maps an overall sticker index to its file name and download URL
    @Override
    public String[] getDownloadInfo(int g) {
        int s = 0;
        while ( g >= packEnds[s] ) { s++; }
        if ( s != 0 ) { g = g - packEnds[s-1]; }
        return new String[]{packIds[s] + "_" + (g+1), baseUrl + packIds[s] + "/" + (g+1) + ".webp"};
    }

    @Override
    public void setCounter(String count) {
        // The view changes are posted to the UI thread, and a count of "0" hides the counter
        // instead of showing it.
        runOnUiThread(() -> {
            if (count.equals("0")) {
                counterView.setVisibility(View.GONE);
            } else {
                counterView.setVisibility(View.VISIBLE);
                CovidTrayActivity.super.setCounter(count);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedPack < 0 ? packSizes.length : packSizes[selectedPack];
    }

}
