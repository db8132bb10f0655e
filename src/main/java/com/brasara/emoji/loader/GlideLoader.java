/*
 * Loads images into an ImageView through Glide behind the basekit loader interface, and clears
 * Glide's memory and disk caches on request. The two plain loadImage overloads share typeRequest,
 * which always decodes to a bitmap in ARGB_8888. When LoaderOptions are given, typeRequest layers
 * size, scaling, placeholder, error image, cache and corner settings on top. The callback overload
 * builds its own bitmap request and reports the outcome through a Glide listener. loadGif chooses
 * between a still first frame and the animated GIF.
 */
package com.brasara.emoji.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tordavia.basekit.loader.ICallback;
import com.tordavia.basekit.loader.ILoaderProxy;
import com.tordavia.basekit.loader.LoaderOptions;

public class GlideLoader implements ILoaderProxy {

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull Object imagePath) {
        // Passing null options gives a bitmap request with only the ARGB_8888 decode format
        // applied.
        typeRequest(imageView.getContext(), imagePath, null)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull Object path, @Nullable LoaderOptions options) {
        typeRequest(imageView.getContext(), path, options)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull ImageView imageView, @NonNull Object imagePath, @NonNull final ICallback<Bitmap> callback) {
        // Built without typeRequest, so neither the decode format nor any LoaderOptions apply
        // here; the listener only reports the outcome, and the image still goes into the view.
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(imagePath)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            // The GlideException may be null, so a fixed message is sent to the
                            // callback instead of its text.
                            callback.onFailed(e == null ? "load failed" : e.getMessage());
                        }
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target, such as showing an error drawable if one is set.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                        // Returning false lets Glide still set the bitmap on the ImageView after
                        // the callback has received it.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void loadGif(@NonNull ImageView imageView, @NonNull Object imagePath, boolean firstFrame) {
        // asBitmap decodes only the first frame of a GIF, giving a still image, while asGif keeps
        // the animation; both cache the decoded resource on disk rather than the source data.
        if (firstFrame) {
            Glide.with(imageView.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .asGif()
                    .load(imagePath)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(imageView);
        }
    }

    @Override
    public void clearMemoryCache(@NonNull Context context) {
        // Glide requires memory clearing to run on the main thread.
        Glide.get(context).clearMemory();
    }

    @Override
    public void clearDiskCache(@NonNull Context context) {
        // Glide requires disk cache clearing to run on a background thread, not the main thread.
        Glide.get(context).clearDiskCache();
    }

    @SuppressLint("CheckResult")
    private RequestBuilder<Bitmap> typeRequest(@NonNull Context context, Object imagePath, @Nullable LoaderOptions options) {
        RequestOptions requestOptions = new RequestOptions();
        // 解码模式
        requestOptions = requestOptions.format(DecodeFormat.PREFER_ARGB_8888);

        // The base options are applied here so that a null options argument still yields an
        // ARGB_8888 request.
        RequestBuilder<Bitmap> builder = Glide.with(context)
                .asBitmap()
                .load(imagePath)
                .apply(requestOptions);

        if (options != null) {
            // 指定宽高和尺寸
            if (options.width > 0 && options.height > 0) {
                requestOptions = requestOptions.override(options.width, options.height);
            }

            // When several scaling or shape flags are set, they are applied in this order:
            // centerInside, centerCrop, corner rounding, then circleCrop.
            if (options.isCenterInside) {
                requestOptions = requestOptions.centerInside();
            }
            if (options.isCenterCrop) {
                requestOptions = requestOptions.centerCrop();
            }
            // 加载错误默认显示的图片
            if (options.errorResId > 0) {
                requestOptions = requestOptions.error(options.errorResId);
            }
            // 加载中图片
            if (options.placeholderResId > 0) {
                requestOptions = requestOptions.placeholder(options.placeholderResId);
            }
            // 配置缓存
            if (options.skipMemory) {
                // 禁用缓存
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true);
            }
            // 圆角width
            if (options.round > 0) {
                requestOptions = requestOptions.transform(new GlideRoundTransform(options.round));
            }

            // 圆形
            if (options.circle) {
                requestOptions = requestOptions.circleCrop();
            }
            // The accumulated options, including the decode format set first, are applied again so
            // the per-call settings reach the builder.
            builder = builder.apply(requestOptions);
        }
        return builder;
    }
}
