/*
 * Base activity for sticker screens: subclasses supply pack data, row binding and file locations
 * through the abstract methods, while download and openPack hold the logic they share. download
 * buffers a URL's bytes so that a saver gets both a decoded bitmap and a raw stream of the same
 * data.
 */
package app.sticker.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class StickerBaseActivity extends Activity {
    /**
     * Static, so it is shared across instances; the download loop treats it as the number of
     * items.
     */
    public static int totalCount;
    /**
     * -1 means the overview, with no pack open.
     */
    public int selectedPack = -1;
    public TextView counterView;

    public interface BitmapSaver {
        void save(Bitmap bitmap, InputStream stream, File file) throws IOException;
    }

    public static class ItemHolder {
        public ImageView image;
        public TextView label;
    }

    public abstract void prepareTrayIcons(Bitmap b);
    public abstract void openSelectedPack();
    public abstract File getStickerFile(int i, int p);
    public abstract String getPackId(int i);
    public abstract String getPackTitle(int i);
    public abstract void bindItem(int i, ItemHolder h);
    public abstract String[] getDownloadInfo(int g);
    public abstract int getItemCount();

    public void setCounter(String count) {
        counterView.setText(count);
    }

    public void download(String[] data, BitmapSaver saver) {
        try (InputStream in = new URL(data[1]).openStream()) {
            byte[] b = in.readAllBytes();
            // decodeByteArray returns null for bytes that are not an image; the raw stream lets
            // the saver copy the file unchanged.
            saver.save(BitmapFactory.decodeByteArray(b, 0, b.length), new ByteArrayInputStream(b), getFileStreamPath(data[0]));
        } catch (IOException e) {
            // Logged with the URL and swallowed, so a loop calling download carries on with the
            // next item.
            Log.w("StickerBaseActivity", data[1], e);
        }
    }

    public void openPack(String id, String title) {
        startActivity(new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK")
                .putExtra("sticker_pack_id", id).putExtra("sticker_pack_name", title));
    }
}
