/*
 * Builds the sticker screen in code: a counter, an add button and a list whose rows come from the
 * subclass. The list switches between an overview (selectedPack -1) and one open pack, and back
 * returns to the overview. A background thread downloads each missing file named by
 * getDownloadInfo, refreshes the list on the UI thread and shows how many items remain.
 */
package app.sticker.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;

public abstract class StickerListActivity extends StickerBaseActivity {
    public ListView list;
    public Button addButton;
    private BaseAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(counterView = new TextView(this));
        root.addView(addButton = new Button(this));
        root.addView(list = new ListView(this));
        setContentView(root);
        addButton.setText("Add to WhatsApp");
        addButton.setOnClickListener(v -> openSelectedPack());
        // The adapter field must be set before showPack below, which calls notifyDataSetChanged on
        // it.
        list.setAdapter(adapter = new BaseAdapter() {
            public int getCount() { return getItemCount(); }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View v, ViewGroup parent) {
                // A new row has its views looked up once and cached in the tag; a recycled row
                // reuses that holder.
                if (v == null) {
                    v = getLayoutInflater().inflate(android.R.layout.activity_list_item, parent, false);
                    ItemHolder h = new ItemHolder();
                    h.image = v.findViewById(android.R.id.icon);
                    h.label = v.findViewById(android.R.id.text1);
                    v.setTag(h);
                }
                bindItem(i, (ItemHolder) v.getTag());
                return v;
            }
        });
        // Clicks open a pack only from the overview; inside a pack they do nothing.
        list.setOnItemClickListener((p, v, i, id) -> { if (selectedPack < 0) { showPack(i); } });
        showPack(selectedPack);
        prepareTrayIcons(null);
        new Thread(() -> {
            for (int g = 0; g < totalCount; g++) {
                String[] data = getDownloadInfo(g);
                // Existing files are skipped; Files.copy without options fails on an existing
                // target, and download would only log that failure.
                if (!getFileStreamPath(data[0]).exists()) {
                    download(data, (bitmap, stream, file) -> Files.copy(stream, file.toPath()));
                    runOnUiThread(adapter::notifyDataSetChanged);
                }
                // Counts down to 0: with totalCount 3 it shows "2", then "1", then "0".
                setCounter(String.valueOf(totalCount - 1 - g));
            }
        }).start();
    }

    private void showPack(int i) {
        selectedPack = i;
        addButton.setVisibility(i < 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (selectedPack < 0) { super.onBackPressed(); } else { showPack(-1); }
    }
}
