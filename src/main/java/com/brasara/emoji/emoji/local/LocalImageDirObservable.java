package com.brasara.emoji.emoji.local;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdetro.util.DeviceUtil;
import com.ixdetro.util.FileUtil;
import com.ixdetro.util.LogUtil;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.LocalEmojiBean;
import com.brasara.emoji.bean.LocalImageDirBean;
import com.brasara.emoji.util.http.BaseException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LocalImageDirObservable {
    private static final String tag = LocalImageDirObservable.class.getSimpleName();

    public static Observable<List<LocalImageDirBean>> getLocalImageDir(final Context context) {
        return Observable.create(new Observable.OnSubscribe<List<LocalImageDirBean>>() {
            @Override
            public void call(Subscriber<? super List<LocalImageDirBean>> subscriber) {
                // The whole scan is emitted as one list followed by completion; a BaseException
                // thrown by the scan ends the stream as an error instead.
                subscriber.onNext(getLocalImageDirBeans(context));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (!DeviceUtil.isSDCardMounted()) {
                            throw new BaseException(context.getResources().getString(R.string.sdcard_no_mount));
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread());
    }

    private static List<LocalImageDirBean> getLocalImageDirBeans(Context context) {
        final String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                "count(" + MediaStore.Images.ImageColumns._ID + ")"};

        // Closes the provider's WHERE clause early so the rows are grouped by folder
        final String selection = " 0==0) group by " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " --(";
        ContentResolver cr = context.getContentResolver();
        final Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "");
        // The caller then gets a BaseException with the search_fail text instead of a list.
        if (cursor == null) {
            throw new BaseException(context.getResources().getString(R.string.search_fail));
        }
        List<LocalImageDirBean> dirBeens = new ArrayList<>();
        // Because rows are grouped by display name, each row stands for one folder name, and its
        // DATA column gives one image path in that folder, used only to find the directory; two
        // directories that share a name yield a single row.
        if (cursor.moveToFirst()) {
            do {
                String folder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // continue in a do-while still evaluates moveToNext, so a skipped row advances the
                // cursor.
                if (TextUtils.isEmpty(folder) || TextUtils.isEmpty(filePath)) {
                    continue;
                }
                File file = new File(filePath);
                // Rows whose image file no longer exists on disk are skipped, so the directory is
                // never taken from a stale path.
                if (file == null || !file.exists()) {
                    continue;
                }
                String path = file.getParent();
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                LogUtil.i(tag, "path = " + path);
                LocalImageDirBean bean = new LocalImageDirBean();
                bean.setName(folder);
                bean.setDirPath(path);

                completeDirBean(bean);

                // A folder is added even when the filter accepts none of its files; it then holds
                // an empty image list and a count of zero.
                dirBeens.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dirBeens;
    }


    /**
     * Runs the same grouped query and only logs each folder row: bucket id and name, image id,
     * display name, path and the per-folder count(_ID) read by position from column 5.
     */
    private static void getPhotoThumbnail(Context context) {
        final String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                "count(" + MediaStore.Images.ImageColumns._ID + ")"};

        final String selection = " 0==0) group by " + MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " --(";
        ContentResolver cr = context.getContentResolver();
        final Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "");
        while (cursor.moveToNext()) {
            String folderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
            String folder = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            long fileId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            String finaName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            int count = cursor.getInt(5);
            LogUtil.i(tag, "folderId = " + folderId + ", folder = " + folder + ", fileId = " + fileId + ", finaName = " + finaName + ", path = " + path + ", count = " + count);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Sorts an array copy newest first and returns a fixed-size list over it. Comparing with > and
     * < instead of subtracting avoids narrowing a long difference to int: files modified at 2000
     * and 1000 ms compare as -1, so the 2000 one comes first.
     */
    public static List<File> sortAllFiles(List<File> files) {
        File[] filesArray = files.toArray(new File[0]);
        Arrays.sort(filesArray, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return (lhs.lastModified() > rhs.lastModified()) ? -1 :
                        (lhs.lastModified() < rhs.lastModified()) ? 1 : 0;
            }
        });
        return Arrays.asList(filesArray);
    }

    public static List<LocalEmojiBean> sortLocalImageBeans(List<LocalEmojiBean> localImageBeens) {
        LocalEmojiBean[] beanArray = localImageBeens.toArray(new LocalEmojiBean[0]);
        Arrays.sort(beanArray, new Comparator<LocalEmojiBean>() {
            @Override
            public int compare(LocalEmojiBean lhs, LocalEmojiBean rhs) {
                int i = -1;
                File lhsfile = new File(lhs.getUrl().substring("file://".length()));
                File rhsfile = new File(rhs.getUrl().substring("file://".length()));
                // A bean whose file is missing compares as smaller than one whose file exists, so
                // missing files move to the front.
                if (lhsfile != null && lhsfile.exists()) {
                    if (rhsfile == null || !rhsfile.exists()) {
                        return 1;
                    }
                } else {
                    return -1;
                }
                i = (lhsfile.lastModified() > rhsfile.lastModified()) ? -1 :
                        (lhsfile.lastModified() < rhsfile.lastModified()) ? 1 : 0;
                return i;
            }
        });
        return Arrays.asList(beanArray);
    }

    /**
     * Lists the folder with EMOJI_FILTER and stores on dirBean one LocalEmojiBean per accepted
     * file, the image count and the first image's URL. When listFiles returns null, because the
     * path is not a directory or cannot be read, the folder gets an empty list.
     */
    private static void completeDirBean(LocalImageDirBean dirBean) {
        ArrayList<LocalEmojiBean> localImageBeens = new ArrayList<LocalEmojiBean>();
        File dir = new File(dirBean.getDirPath());
        if (!dir.isFile()) {
            File[] files = dir.listFiles(EmojiFileFilter.EMOJI_FILTER);
            if (files == null) {
                files = new File[0];
            }
            sortAllFiles(Arrays.asList(files));
            LogUtil.i(tag, "scanAllFilesAndSetDirBeans files length = " + files.length);
            for (File temp : files) {
                // Needed because the filter can pass a subdirectory with an image-like name:
                // decoding a directory yields bounds of -1, which fit the size limits.
                if (temp.exists() && temp.isFile()) {
                    LocalEmojiBean localImageBean = new LocalEmojiBean();
                    localImageBean.setBigUrl("file://" + temp.getAbsolutePath());
                    localImageBean.setUrl("file://" + temp.getAbsolutePath());
                    localImageBean.setSmallUrl("file://" + temp.getAbsolutePath());
                    localImageBean.setStaticUrl("file://" + temp.getAbsolutePath());
                    localImageBean.setId("file://" + temp.getAbsolutePath());
                    localImageBean.setFormat(FileUtil.getExtName(temp));
                    localImageBean.setStatus(1);
                    localImageBeens.add(localImageBean);
                }
            }
            dirBean.setLocalImageBeens(localImageBeens);
            dirBean.setImageCount(localImageBeens.size());
            if (!localImageBeens.isEmpty()) {
                dirBean.setFirstImagePath(localImageBeens.get(0).getUrl());
            }
        }
    }

    /**
     * Accepts a file name when its directory avoids every dirsFilter substring, its extension is
     * in typesAllow, no nameFilter regex finds a match, and its decoded bounds are within maxWidth
     * and maxHeight.
     */
    public static class EmojiFileFilter implements FilenameFilter {

        private static final String tag = EmojiFileFilter.class.getSimpleName();

        /**
         * Shared filter used by completeDirBean; extensions appear in both lower and upper case
         * because List.contains uses exact equals, and images over 1024 in either dimension are
         * refused.
         */
        public static EmojiFileFilter EMOJI_FILTER =
                new EmojiFileFilter(Arrays.asList("jpg", "JPG", "JPEG", "jpeg", "png", "PNG", "GIF", "gif", "webp", "WEBP")
                        , Arrays.asList("^([a-zA-Z]+[.][a-zA-Z]+)[.]*.*")
                        , Arrays.asList("/html/", "cache", "/theme/", "IxdetroEmoji", "/表情集市/", "/蛋蛋表情/")
                        , 1024, 1024);

        public EmojiFileFilter() {
        }

        public EmojiFileFilter(List<String> typesAllow, List<String> nameFilter, List<String> dirsFilter,
                           int maxWidth, int maxHeight) {
            this.dirsFilter = dirsFilter;
            this.nameFilter = nameFilter;
            this.maxWidth = maxHeight;
            this.maxHeight = maxWidth;
            this.typesAllow = typesAllow;
            // Null lists become empty ones, so an empty dirsFilter or nameFilter rejects nothing
            // while an empty typesAllow rejects every file.
            if (this.dirsFilter == null) {
                this.dirsFilter = new ArrayList<String>();
            }
            if (this.nameFilter == null) {
                this.nameFilter = new ArrayList<String>();
            }
            if (this.typesAllow == null) {
                this.typesAllow = new ArrayList<String>();
            }
        }

        private List<String> nameFilter;
        private List<String> dirsFilter;

        public List<String> getDirsFilter() {
            return dirsFilter;
        }

        public void setDirsFilter(List<String> dirsFilter) {
            this.dirsFilter = dirsFilter;
        }

        private int maxWidth;
        private int maxHeight;
        private List<String> typesAllow;

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public List<String> getTypesAllow() {
            return typesAllow;
        }

        public void setTypesAllow(List<String> typesAllow) {
            this.typesAllow = typesAllow;
        }

        @Override
        public boolean accept(File dir, String filename) {
            for (String dirPath : dirsFilter) {
                // A plain substring test on the directory's absolute path, so an entry such as
                // cache excludes any path containing that text anywhere, for example a folder
                // named mycache.
                if (dir.getAbsolutePath() != null && dir.getAbsolutePath().contains(dirPath)) {
                    return false;
                }
            }
            String type = FileUtil.getExtName(filename);
            if (!typesAllow.contains(type)) {
                return false;
            }
            Iterator<String> iterator = nameFilter.iterator();
            while (iterator.hasNext()) {
                String namef = iterator.next();
                // Each pattern is compiled per call, and any find() match rejects the file. With
                // the default pattern abc.png matches and is refused, while IMG_1.png does not,
                // because the underscore breaks the leading run of letters before a dot.
                Pattern pattern = Pattern.compile(namef);
                Matcher matcher = pattern.matcher(filename);
                if (matcher.find()) {
                    return false;
                }
            }
            // Only images whose bounds fit the limits are accepted
            if (maxWidth >= 0 && maxHeight >= 0) {
                String path = dir.getAbsolutePath() + File.separator + filename;
                BitmapFactory.Options op = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the image header, filling outWidth and outHeight
                // without allocating pixels; for example 800 by 600 passes the default limits
                // while 1080 by 1920 does not.
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, op);
                if (op.outWidth <= maxWidth && op.outHeight <= maxHeight) {
                    return true;
                }
            }
            // Reached when either limit is negative or the bounds exceed them, so a negative limit
            // rejects every file.
            return false;
        }
    }
}
