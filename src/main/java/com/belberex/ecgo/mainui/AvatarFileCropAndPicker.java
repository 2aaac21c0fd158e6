/*
 * Runs a one-shot pick-and-crop flow with no view of its own. onCreate opens the system picker;
 * onActivityResult decodes the chosen image, cuts its centred square, writes it to a file, and
 * finishes with that file's name or a cancel.
 */
package com.belberex.ecgo.mainui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.UUID;

/**
 * Lets the user pick an image with the system's picker, crops its middle square and saves it as a
 * PNG under filesDir/AVATAR, where AvatarUploadTask and MultiDrawerActivity.loadAvatarBitmap read it.
 * Returns RESULT_OK with the file's name in "extra_avatar_file_name", or RESULT_CANCELED.
 */
public class AvatarFileCropAndPicker extends BaseActivity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after a recreation the pending pick result still arrives, and
        // starting again would open a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String fileName = null;
        // Any other request code, a cancel, or missing data counts as a failure.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            fileName = saveSquare(data);
        }
        if (fileName == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("extra_avatar_file_name", fileName));
        }
        finish();
    }

    /** The saved file's name, or null when the image cannot be read or written. */
    private String saveSquare(Intent data) {
        try {
            Bitmap picked;
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                picked = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null when the content isn't a decodable image.
            if (picked == null) return null;
            int side = Math.min(picked.getWidth(), picked.getHeight());
            // Example: 1200×800 gives side 800 and a crop at x 200, y 0; a 600×900 portrait gives
            // side 600 at x 0, y 150.
            Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
            File directory = new File(getFilesDir(), "AVATAR");
            // The result is not checked; if the folder can't be made, opening the file throws and
            // the catch returns null.
            directory.mkdirs();
            // 32 hex characters plus ".png", so each pick gets a new file.
            String fileName = UUID.randomUUID().toString().replace("-", "") + ".png";
            try (FileOutputStream out = new FileOutputStream(new File(directory, fileName))) {
                // PNG is lossless, so the quality value 100 has no effect.
                square.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
