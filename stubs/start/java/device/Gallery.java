// The device's gallery for the start: the `photos` step writes solid-colour photos into the camera
// folder (DCIM/Camera) and enters them in the media store (DeviceMediaStore), as a camera would;
// the `answer` step hands one of them back as a gallery pick's result.
package device;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Gallery {
    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00};

    private Gallery() {
    }

    static File cameraDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** Takes n photos: IMG_01.jpg ... in the camera folder, each entered in the media store. */
    public static List<File> addPhotos(int n) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // in place of Robolectric's own media provider, which keeps no file paths (_data)
        ContentProviderClient client = resolver.acquireContentProviderClient(MediaStore.AUTHORITY);
        if (client == null || !(client.getLocalContentProvider() instanceof DeviceMediaStore)) {
            Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        }
        if (client != null) {
            client.close();
        }
        // photos lie on the device's storage, so it is there (mounted)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = cameraDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        List<File> photos = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            File file = new File(dir, String.format(Locale.US, "IMG_%02d.jpg", i));
            // Each photo is a flat JPEG with none of the EXIF data (time taken, orientation) that
            // a camera stores in the file, so its row in the media store is the only place those
            // show.
            Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[(i - 1) % COLORS.length]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.TITLE, file.getName().replace(".jpg", ""));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.WIDTH, 480);
            values.put(MediaStore.MediaColumns.HEIGHT, 480);
            values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("[start]   photo " + file.getAbsolutePath() + " -> " + uri);
            photos.add(file);
        }
        return photos;
    }

    /** The media store's uri of a photo (a name in the camera folder, or a path); a file uri if it has none. */
    static Uri uriOf(String name) {
        File file = name.contains("/") ? new File(name) : new File(cameraDir(), name);
        if (!file.isFile()) {
            throw new IllegalArgumentException("no such photo: " + file);
        }
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        return Uri.fromFile(file);
    }
}
