package com.belberex.ecgo.mainui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The main screen, which the start, the login and the "what's new" screens open once a doctor is
 * signed in. It reads the session itself (UserInfoStore.loadActiveUser); it gets no extras.
 */
public class MultiDrawerActivity extends BaseActivity {
    /** Set by the profile screen when the password was changed: the main screen then signs out. */
    public static boolean passwordChanged = false;

    /** The avatar saved under filesDir/AVATAR (LoginDialog, the avatar picker), or null. */
    public static Bitmap loadAvatarBitmap(Context context, String fileName) {
        if (fileName == null || fileName.isEmpty()) return null;
        return BitmapFactory.decodeFile(new File(new File(context.getFilesDir(), "AVATAR"), fileName).getPath());
    }
}
