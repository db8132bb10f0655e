/*
 * Downloads a font file by name from the font host into the font directory and emits the saved
 * File. downloadTtf first uses isInsideFontDir to check that the target path stays inside that
 * directory, and returns an error Observable if it does not. It then creates the directory and
 * builds its own Retrofit client for the font host rather than using the shared factory. The body
 * is written to disk in a map on the io scheduler.
 */
package com.brasara.emoji.model.observable;

import android.annotation.SuppressLint;

import com.brasara.emoji.Const;
import com.brasara.emoji.util.http.HttpConfig;
import com.zentabex.baseutils.FileUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadObserver {

    public interface DownloadService {
        @GET("{fileName}")
        Observable<ResponseBody> downloadTtf(@Path("fileName") String fileName);
    }

    @SuppressLint("CheckResult")
    public static Observable<File> downloadTtf(final String fileName) {
        // fileName is joined to FONT_DIR as given and also sent as the URL path on the font host.
        final String absolutePath = Const.Dir.FONT_DIR + fileName;
        File file = new File(absolutePath);
        try {
            // Rejects names that resolve outside the font directory, such as one containing "../";
            // this check and the directory creation run when downloadTtf is called, not on
            // subscribe.
            if (!isInsideFontDir(file)) {
                return Observable.<File>error(new IOException("Invalid font file name: " + fileName));
            }
        } catch (IOException e) {
            return Observable.<File>error(e);
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpConfig.FONT_HOST_MAIN)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(DownloadService.class).downloadTtf(fileName)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, File>() {
                    @Override
                    public File call(ResponseBody responseBody) {
                        // A write failure is delivered to the subscriber as an error instead of
                        // a File.
                        try {
                            new File(absolutePath).createNewFile();
                            // responseBody.bytes() reads the whole body into memory before it is
                            // saved.
                            FileUtil.saveBytes(responseBody.bytes(), absolutePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                        return new File(absolutePath);
                    }
                });
    }

    private static boolean isInsideFontDir(File file) throws IOException {
        // The separator is appended so that a sibling directory sharing the prefix fails the
        // check: with base /a/fonts, /a/fonts2/x.ttf does not start with /a/fonts/.
        String base = new File(Const.Dir.FONT_DIR).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }
}
