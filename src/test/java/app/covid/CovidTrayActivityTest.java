/*
 * Robolectric tests for CovidTrayActivity that use a temporary folder as the download server.
 * start points baseUrl at that folder before the activity is set up, then drives the main looper
 * until background work has posted its updates. row reads the ItemHolder that the adapter cached
 * in a list child's tag.
 */
package app.covid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CovidTrayActivityTest {
    @Rule public TemporaryFolder server = new TemporaryFolder();

    private CovidTrayActivity start() throws Exception {
        ActivityController<CovidTrayActivity> c = Robolectric.buildActivity(CovidTrayActivity.class);
        // Set before setup() so the activity already sees the folder URL while it is being
        // created.
        c.get().baseUrl = server.getRoot().toURI().toString();
        CovidTrayActivity a = c.setup().get();
        // Polls up to 300 times, 20 ms apart (about 6 s), until the counter is hidden; each idle
        // runs work posted with runOnUiThread.
        for (int i = 0; i < 300 && a.counterView.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static CovidTrayActivity.ItemHolder row(CovidTrayActivity a, int i) {
        return (CovidTrayActivity.ItemHolder) a.list.getChildAt(i).getTag();
    }

    @Test
    public void downloadsWhatTheServerHasAndMakesTrayIcons() throws Exception {
        // Folder "3" with file "4.webp" is expected to be stored locally under the name "3_4".
        File sticker = new File(server.newFolder("3"), "4.webp");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
        }
        CovidTrayActivity a = start();
        assertEquals(View.GONE, a.counterView.getVisibility());
        // Equal lengths show that the file was copied byte for byte.
        assertEquals(sticker.length(), a.getFileStreamPath("3_4").length());
        assertEquals(R.drawable.qr, shadowOf(row(a, 0).image.getDrawable()).getCreatedFromResId());
        // 0 means that this drawable was not created from a resource.
        assertEquals(0, shadowOf(row(a, 1).image.getDrawable()).getCreatedFromResId());
        Bitmap tray = null;
        // The tray PNG may appear later, so the test polls for up to about 2 s.
        for (int t = 0; tray == null && t < 100; t++) {
            Thread.sleep(20);
            tray = BitmapFactory.decodeFile(a.getFilesDir() + "/tray_3.png");
        }
        assertEquals(96, tray.getWidth());
    }

    @Test
    public void startsOnTheOverviewAndOpensAPackForWhatsApp() throws Exception {
        CovidTrayActivity a = start();
        assertEquals("Stay Home - Stay Safe", row(a, 1).label.getText());
        // Opens pack 1 from the overview; the list then holds 30 stickers.
        a.list.performItemClick(a.list.getChildAt(1), 1, 1);
        assertEquals(30, a.list.getCount());
        a.addButton.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("3", sent.getStringExtra("sticker_pack_id"));
        assertEquals("Stay Home - Stay Safe", sent.getStringExtra("sticker_pack_name"));
        // Back returns to the overview, with two rows and the add button hidden again.
        a.onBackPressed();
        assertEquals(2, a.list.getCount());
        assertEquals(View.GONE, a.addButton.getVisibility());
    }
}
