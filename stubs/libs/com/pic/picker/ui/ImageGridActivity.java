// Stand-in for the com.pic.picker image picker (not served by any registry): lists the device's pictures from
// MediaStore for a multiple choice, or takes one with the camera, and returns them as ArrayList<ImageItem> under
// "extra_result_items".
package com.pic.picker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pic.picker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    /** Boolean extra: take a photo with the camera instead of choosing from the gallery. */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private final ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            if (savedInstanceState == null) startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.name = c.getString(1);
                item.mimeType = c.getString(2);
                images.add(item);
                names.add(item.name);
            }
        }
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Shows a plain checkable list of file names with no selection limit, unlike the real
        // picker's thumbnail grid drawn through the app's ImageLoader.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            ArrayList<ImageItem> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < images.size(); i++) {
                if (checked.get(i)) picked.add(images.get(i));
            }
            finishWith(picked);
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No EXTRA_OUTPUT file is given, so only the camera app's small thumbnail arrives here and
        // is saved, unlike the real picker, which has the camera write a full-size photo.
        Bitmap photo = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (photo == null) {
            finish();
            return;
        }
        ImageItem item = new ImageItem();
        item.name = "take_" + System.currentTimeMillis() + ".jpg";
        item.path = new File(getCacheDir(), item.name).getPath();
        item.mimeType = "image/jpeg";
        try (FileOutputStream out = new FileOutputStream(item.path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            finish();
            return;
        }
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        finishWith(picked);
    }

    private void finishWith(ArrayList<ImageItem> picked) {
        setResult(RESULT_OK, new Intent().putExtra("extra_result_items", picked));
        finish();
    }
}
