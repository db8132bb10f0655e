/*
 * Opens the system share chooser with a subject and text. When imgPath names an existing regular
 * file, that image is attached through the app's FileProvider; otherwise the share falls back to
 * plain text.
 */
package com.brasara.emoji.share;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares through the system share sheet: a chooser over every app that takes the text, with the
 * image file attached when there is one.
 */
public class OtherShareUtil {

    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = TextUtils.isEmpty(imgPath) ? null : new File(imgPath);
        // An empty path, a missing file or a directory all lead to the text-only branch.
        if (file != null && file.isFile()) {
            intent.setType("image/*");
            // through the app's FileProvider: a file:// link may not leave the app since Android 7
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        Intent chooser = Intent.createChooser(intent, activityTitle);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
