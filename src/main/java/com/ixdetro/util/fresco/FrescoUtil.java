/*
 * Wraps the Fresco image library in static helpers: pipeline setup, many loadImage and
 * loadImageShape overloads that set up a SimpleDraweeView, and helpers that find or export cached
 * image files. Each load helper turns its strings into Uris through getUri. It may then set the
 * scale type, placeholder or RoundingParams on the view's hierarchy, and it installs the request
 * with setImageURI or with a controller it builds. The cache side treats URIs whose scheme starts
 * with http as network images and looks them up in Fresco's memory and disk caches; local URIs are
 * resolved to paths directly. Fresco must be initialized before the load and cache helpers run.
 */
package com.ixdetro.util.fresco;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdetro.util.FileUtil;
import com.ixdetro.util.ImgUtil;
import com.ixdetro.util.LogUtil;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Closeables;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferInputStream;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.InputStream;

public class FrescoUtil {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String tag = "FrescoUtil";

    /**
     * Initializes Fresco with its default pipeline configuration. Call this before any load or
     * cache helper, because they all use Fresco's global pipeline and controller builder.
     */
    public static void initialize(Context context) {
        Fresco.initialize(context);
    }

    /**
     * Same as the one-argument form, but the config built here uses the given NetworkFetcher.
     * Every network request made through these helpers then goes through that fetcher instead of
     * Fresco's default one.
     */
    public static void initialize(Context context, NetworkFetcher fetcher) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context).setNetworkFetcher(fetcher).build();
        Fresco.initialize(context, config);
    }

    /**
     * Simplest load: the view keeps whatever hierarchy it already has, such as XML scale type,
     * placeholder or rounding. Any exception is printed and swallowed, so the caller gets no
     * failure signal. A null or empty string gives a null Uri.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView) {
        try {
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(int imageId, SimpleDraweeView draweeView) {
        try {
            String imageUrl = UriUtil.LOCAL_RESOURCE_SCHEME + "://" + "com.brasara.emoji" + "/" + imageId;
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ResizeOptions asks the pipeline to decode the image at about width x height pixels instead
     * of full size. For example, 200, 200 keeps a large photo near 200x200 in memory.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, int width, int height) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getUri(imageUrl)).setResizeOptions(new ResizeOptions(width, height))
                                            .build();
            // Passing the view's current controller lets Fresco reuse it instead of allocating a
            // new one. The built controller then takes its place on the view.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setOldController(draweeView.getController())
                                                  .setImageRequest(request)
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the actual-image scale type, then builds a controller that carries the listener and the
     * animation autoplay flag.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, ScalingUtils.ScaleType actualScaleType,
                                 ControllerListener controllerListener, boolean isAutoPlayAnimations) {
        try {
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setControllerListener(controllerListener)
                                                  .setUri(getUri(imageUrl))
                                                  .setAutoPlayAnimations(isAutoPlayAnimations)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
            // If setup throws, the listener still hears about it: onFailure gets an empty id and
            // the exception. Only this overload and the sized one below report exceptions this
            // way; the other helpers only print them.
            if (controllerListener != null)
                controllerListener.onFailure("", e);
        }
    }

    /**
     * Combines a resize request with a listener, a scale type and the autoplay flag. It uses the
     * same exception-to-listener rule as the overload above.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, ScalingUtils.ScaleType actualScaleType,
                                 ControllerListener controllerListener, int width, int height, boolean isAutoPlayAnimations) {
        try {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getUri(imageUrl)).setResizeOptions(new ResizeOptions(width, height))
                                            .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setOldController(draweeView.getController())
                                                  .setImageRequest(request)
                                                  .setControllerListener(controllerListener)
                                                  .setAutoPlayAnimations(isAutoPlayAnimations)
                                                  .build();
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
            if (controllerListener != null)
                controllerListener.onFailure("", e);
        }
    }

    public static void loadImageLoaclFirst(String localUrl, String imageUrl, SimpleDraweeView draweeView) {
        try {
            ImageRequest localRequest = ImageRequest.fromUri(getUri("file://" + localUrl));
            ImageRequest serverRequest = ImageRequest.fromUri(getUri(imageUrl));
            // The array order decides priority. Swapping the two entries would make the server
            // image win whenever it can be loaded.
            ImageRequest[] requests = new ImageRequest[]{localRequest, serverRequest};
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setFirstAvailableImageRequests(requests)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a placeholder resource that shows until the image arrives. The placeholder is set on
     * the hierarchy, so it stays for later loads into the same view.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, int actualScaleTypePlaceholderResid) {
        try {
            draweeView.getHierarchy().setPlaceholderImage(actualScaleTypePlaceholderResid);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawable form of the placeholder overload above.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, Drawable actualScaleTypePlaceholder) {
        try {
            draweeView.getHierarchy().setPlaceholderImage(actualScaleTypePlaceholder);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a res URI from the resource id in the same way as loadImage(int, ...). It passes that
     * URI as the low-resolution image to the two-string overload below, so the resource shows
     * while imageUrl loads.
     */
    public static void loadImage(int actualScaleTypePlaceholderResid, String imageUrl, SimpleDraweeView draweeView,
                                 ScalingUtils.ScaleType actualScaleType, boolean isAutoPlayAnimations) {
        try {
            String localUrl = UriUtil.LOCAL_RESOURCE_SCHEME + "://" + "com.brasara.emoji" + "/" + actualScaleTypePlaceholderResid;
            loadImage(localUrl, imageUrl, draweeView, actualScaleType, isAutoPlayAnimations);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses two requests. The first string is loaded as the low-resolution image and shown while
     * the full image from the second string loads; the full image then replaces it.
     */
    public static void loadImage(String actualScaleTypePlaceholder, String imageUrl, SimpleDraweeView draweeView,
                                 ScalingUtils.ScaleType actualScaleType, boolean isAutoPlayAnimations) {
        try {
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            // Either Uri may be null if its string is null or empty. The request is still built
            // from it.
            Uri placeholderUri = getUri(actualScaleTypePlaceholder);
            Uri imageuri = getUri(imageUrl);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setLowResImageRequest(ImageRequest.fromUri(placeholderUri))
                                                  .setImageRequest(ImageRequest.fromUri(imageuri))
                                                  .setAutoPlayAnimations(isAutoPlayAnimations)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets only the scale type before a plain load.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, ScalingUtils.ScaleType actualScaleType) {
        try {
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the placeholder and the scale type on the hierarchy before the load starts.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, int actualScaleTypePlaceholderResid,
                                 ScalingUtils.ScaleType actualScaleType) {
        try {
            draweeView.getHierarchy().setPlaceholderImage(actualScaleTypePlaceholderResid);
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, int actualScaleTypePlaceholderResid,
                                 ScalingUtils.ScaleType actualScaleType, boolean isAutoPlayAnimations) {

        try {
            draweeView.getHierarchy().setPlaceholderImage(actualScaleTypePlaceholderResid);
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            draweeView.setImageURI(getUri(imageUrl));
            // setImageURI has just installed a controller. The controller built here gets that one
            // as its old controller and replaces it on the view. It adds the autoplay flag, so
            // animated formats such as GIF start playing on their own.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setUri(getUri(imageUrl))
                                                  .setAutoPlayAnimations(isAutoPlayAnimations)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the resource-id placeholder overload above, but with a Drawable placeholder.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, Drawable actualScaleTypePlaceholderDrawable,
                                 ScalingUtils.ScaleType actualScaleType, boolean isAutoPlayAnimations) {

        try {
            draweeView.getHierarchy().setPlaceholderImage(actualScaleTypePlaceholderDrawable);
            draweeView.getHierarchy().setActualImageScaleType(actualScaleType);
            draweeView.setImageURI(getUri(imageUrl));
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setUri(getUri(imageUrl))
                                                  .setAutoPlayAnimations(isAutoPlayAnimations)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FIT_CENTER scales the whole image to fit inside the view and keeps its aspect ratio. The
     * load then runs with the autoplay flag, in the same way as the placeholder overloads above.
     */
    public static void loadImage(String imageUrl, SimpleDraweeView draweeView, boolean isAutoPlayAnimations) {
        try {
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            draweeView.setImageURI(getUri(imageUrl));
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setUri(getUri(imageUrl))
                                                  .setAutoPlayAnimations(isAutoPlayAnimations)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shape asked for by the loadImageShape methods. CIRCLE uses RoundingParams.asCircle and
     * ignores cornerRadius. RECTANGLE rounds all four corners by cornerRadius.
     */
    public enum ShapeType {
        CIRCLE,
        RECTANGLE
    }

    /**
     * Applies a circle or rounded-corner shape to the view, then starts a plain load.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius) {
        try {
            // Rounding is only created when the hierarchy has none yet. If it already has
            // RoundingParams, from XML or an earlier call, those are kept and shapeType and
            // cornerRadius are ignored. So a view that was once made a circle stays a circle even
            // if RECTANGLE is passed later.
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            draweeView.getHierarchy().setRoundingParams(params);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rounding rule as above, then a resized request so the decoded bitmap is about width x
     * height.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius,
                                      int width, int height) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            draweeView.getHierarchy().setRoundingParams(params);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getUri(imageUrl)).setResizeOptions(new ResizeOptions(width, height))
                                            .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setOldController(draweeView.getController())
                                                  .setImageRequest(request)
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults cornerRadius to 5. The int literal widens to float, which picks the four-argument
     * overload above. For CIRCLE the radius is not used.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType) {
        loadImageShape(imageUrl, draweeView, shapeType, 5);
    }

    /**
     * Also defaults the radius to 5. For three int arguments, Java picks the resize overload with
     * (float, int, int) over the border overload with (float, int color, float width), because the
     * resize one is the more specific match. So width and height really mean size here.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, int width, int height) {
        loadImageShape(imageUrl, draweeView, shapeType, 5, width, height);
    }

    /**
     * Puts an overlay color on the chosen rounding. In Fresco, setting an overlay color switches
     * rounding to painting the corners outside the shape in that solid color.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius,
                                      int overlayColor) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            // The overlay is set after the shape is chosen. So it also applies to RoundingParams
            // that the hierarchy already had.
            params.setOverlayColor(overlayColor);
            draweeView.getHierarchy().setRoundingParams(params);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Border settings for loadImageShape: color is an Android ARGB color int, and width is passed
     * to RoundingParams.setBorder as the stroke width.
     */
    public static class ImageBorder {
        public int color;
        public float width;

        public ImageBorder(int color, float width) {
            this.color = color;
            this.width = width;
        }
    }

    /**
     * Applies both overlay color and border to the rounding, then starts a plain load. imageBorder
     * has to be non-null because its fields are read directly.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius,
                                      ImageBorder imageBorder, int overlayColor) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            params.setOverlayColor(overlayColor);
            params.setBorder(imageBorder.color, imageBorder.width);
            draweeView.getHierarchy().setRoundingParams(params);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the border and delegates to the (cornerRadius, int color, float width) overload,
     * which sets a border but no overlay color.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius,
                                      ImageBorder imageBorder) {
        try {
            loadImageShape(imageUrl, draweeView, shapeType, cornerRadius, imageBorder.color, imageBorder.width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks the border into the two-URL overload below, which loads placeholderUrl as the
     * low-resolution image.
     */
    public static void loadImageShape(String placeholderUrl, String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType,
                                      float cornerRadius, ImageBorder imageBorder) {
        try {
            loadImageShape(placeholderUrl, imageUrl, draweeView, shapeType, cornerRadius, imageBorder.color, imageBorder.width);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as above with an overlay color added; it delegates to the eight-argument two-URL
     * overload.
     */
    public static void loadImageShape(String placeholderUrl, String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType,
                                      float cornerRadius, ImageBorder imageBorder, int overlayColor) {
        try {
            loadImageShape(placeholderUrl, imageUrl, draweeView, shapeType, cornerRadius, imageBorder.color, imageBorder.width, overlayColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Border without overlay: the border color and width are set on the rounding, and the rounding
     * keeps whatever method it already had.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius, int color,
                                      float width) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            // setBorder is applied even when existing params were reused. A later call with a
            // different border therefore changes the border on a view that is already rounded.
            params.setBorder(color, width);
            draweeView.getHierarchy().setRoundingParams(params);
            draweeView.setImageURI(getUri(imageUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Border rounding plus a low-resolution request: placeholderUrl shows while imageUrl loads,
     * and the same hierarchy rounding shapes both.
     */
    public static void loadImageShape(String placeholderUrl, String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType,
                                      float cornerRadius, int color, float width) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            params.setBorder(color, width);
            draweeView.getHierarchy().setRoundingParams(params);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setLowResImageRequest(ImageRequest.fromUri(getUri(placeholderUrl)))
                                                  .setImageRequest(ImageRequest.fromUri(getUri(imageUrl)))
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above with an overlay color added after the border.
     */
    public static void loadImageShape(String placeholderUrl, String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType,
                                      float cornerRadius, int color, float width, int overlayColor) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            params.setBorder(color, width);
            params.setOverlayColor(overlayColor);
            draweeView.getHierarchy().setRoundingParams(params);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setLowResImageRequest(ImageRequest.fromUri(getUri(placeholderUrl)))
                                                  .setImageRequest(ImageRequest.fromUri(getUri(imageUrl)))
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Border, overlay and resize together. Only the main request is resized, because this overload
     * has no low-resolution request.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius,
                                      ImageBorder imageBorder, int overlayColor, int width, int height) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            params.setOverlayColor(overlayColor);
            params.setBorder(imageBorder.color, imageBorder.width);
            draweeView.getHierarchy().setRoundingParams(params);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getUri(imageUrl)).setResizeOptions(new ResizeOptions(width, height))
                                           .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setOldController(draweeView.getController())
                                                  .setImageRequest(request)
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above plus the animation autoplay flag, named startAnime here.
     */
    public static void loadImageShape(String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float cornerRadius,
                                      ImageBorder imageBorder, int overlayColor, int width, int height, boolean startAnime) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            params.setOverlayColor(overlayColor);
            params.setBorder(imageBorder.color, imageBorder.width);
            draweeView.getHierarchy().setRoundingParams(params);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getUri(imageUrl)).setResizeOptions(new ResizeOptions(width, height))
                                           .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setOldController(draweeView.getController())
                                                  .setAutoPlayAnimations(startAnime)
                                                  .setImageRequest(request)
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full form: the low-resolution request and the main request get the same ResizeOptions, so
     * neither decodes larger than about width x height. For example, 100, 100 keeps both near
     * 100x100 pixels whatever the source size.
     */
    public static void loadImageShape(String placeholderImageUrl, String imageUrl, SimpleDraweeView draweeView, ShapeType shapeType, float
            cornerRadius,
                                      ImageBorder imageBorder, int overlayColor, int width, int height, boolean startAnime) {
        try {
            RoundingParams params = draweeView.getHierarchy().getRoundingParams();
            if (params == null) {
                if (shapeType == ShapeType.CIRCLE) {
                    params = RoundingParams.asCircle();
                } else if (shapeType == ShapeType.RECTANGLE) {
                    params = RoundingParams.fromCornersRadius(cornerRadius);
                }
            }
            params.setOverlayColor(overlayColor);
            params.setBorder(imageBorder.color, imageBorder.width);
            draweeView.getHierarchy().setRoundingParams(params);

            ImageRequest placeholderRequest = ImageRequestBuilder.newBuilderWithSource(getUri(placeholderImageUrl))
                                                      .setResizeOptions(new ResizeOptions(width, height))
                                                      .build();
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(getUri(imageUrl)).setResizeOptions(new ResizeOptions(width, height))
                                           .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                                  .setAutoPlayAnimations(startAnime)
                                                  .setLowResImageRequest(placeholderRequest)
                                                  .setImageRequest(request)
                                                  .setOldController(draweeView.getController())
                                                  .build();
            draweeView.setController(controller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty string, and also if Uri.parse throws. Otherwise it returns
     * the parsed Uri as is, without checking for a scheme.
     */
    private static Uri getUri(String imageUrl) {
        Uri imageUri = null;
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                imageUri = Uri.parse(imageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageUri;
    }

    private static String transformUrl(String url) {
        LogUtil.i(tag, "transformUrl start url = " + url);
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                int pos = url.indexOf('?');
                if (pos > 0) {
                    url = url.substring(0, url.indexOf('?'));
                }
            }
            LogUtil.i(tag, "tansformUrl end url = " + url);
        }
        return url;
    }

    /**
     * Tells whether the URI is a network image; a null uri gives false.
     */
    private static boolean isOriginFile(Uri uri) {
        boolean isOriginFile = false;
        if (uri != null) {
            // Matching is by prefix, so "https" also passes the HTTP_SCHEME test. A null scheme (a
            // relative URI with no "scheme:" part) is treated as not an origin file.
            if (uri.getScheme() != null
                && (uri.getScheme().startsWith(UriUtil.HTTP_SCHEME) || uri.getScheme().startsWith(UriUtil.HTTPS_SCHEME))) {
                isOriginFile = true;
            } else {
                isOriginFile = false;
            }
        }
        LogUtil.i(tag, "isOriginFile is " + isOriginFile);
        return isOriginFile;
    }

    /**
     * String form: a null or empty url gives false without touching the caches. Otherwise the
     * parsed Uri is checked by the overload below.
     */
    public static boolean isDownloaded(Context context, String url) {
        boolean isDownloaded = false;
        if (!TextUtils.isEmpty(url)) {
            isDownloaded = isDownloaded(context, getUri(url));
        }
        LogUtil.i(tag, "isDownloaded url = " + url + ", isDownloaded = " + isDownloaded);
        return isDownloaded;
    }

    public static boolean isDownloaded(Context context, Uri uri) {
        boolean isDownloaded = false;
        if (uri != null) {
            if (!isOriginFile(uri)) {
                isDownloaded = true;
            } else {
                // Both lookups run every time, because each result is stored before the test. The
                // disk check runs even after a memory hit.
                boolean isCacheInBitmapMemory = isCacheInBitmapMemory(context, uri);
                boolean isCacheInDisk = isCacheInDisk(context, uri);
                if (isCacheInBitmapMemory || isCacheInDisk) {
                    isDownloaded = true;
                }
            }
        }
        return isDownloaded;
    }

    /**
     * Asks the pipeline's memory cache of decoded bitmaps. An image that is only on disk in
     * encoded form gives false here.
     */
    private static boolean isCacheInBitmapMemory(Context context, Uri uri) {
        boolean isCacheInBitmapMemory = false;
        if (uri != null) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            isCacheInBitmapMemory = imagePipeline.isInBitmapMemoryCache(uri);
        }
        LogUtil.i(tag, "loadUri = " + uri + ", isCacheInBitmapMemory " + isCacheInBitmapMemory);
        return isCacheInBitmapMemory;
    }

    private static boolean isCacheInDisk(Context context, Uri uri) {
        boolean isCacheInDisk = false;
        if (uri != null) {
            ImageRequest imageRequest = ImageRequest.fromUri(uri);
            // Builds the encoded-image cache key in the way the pipeline keys its disk entries. A
            // different key would never match anything stored by normal loads.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
            // An image may be stored in the main disk cache or the small-image disk cache,
            // depending on how it was requested, so both are checked.
            if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)
                || ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                isCacheInDisk = true;
            } else {
                isCacheInDisk = false;
            }
        }
        LogUtil.i(tag, "loadUri = " + uri + ", isCacheInDisk = " + isCacheInDisk);
        return isCacheInDisk;
    }

    /**
     * Path overload; it wraps saveFilePath in a File.
     */
    public static boolean saveCacheFileSytnc(Context context, String url, String saveFilePath) {
        return saveCacheFileSytnc(context, url, new File(saveFilePath));
    }

    /**
     * Synchronous export: finds the cached or local file for url and copies it to saveFile, all on
     * the caller's thread. If no source file is found, nothing is copied and false is returned.
     */
    public static boolean saveCacheFileSytnc(Context context, String url, File saveFile) {
        boolean ret = false;
        File file = getCacheFileSync(context, url);
        if (file != null) {
            ret = FileUtil.copyFile(file, saveFile);
            // Success needs the copy to report true and saveFile to exist afterwards as a regular
            // file. Any other outcome, including a null saveFile, gives false.
            if (ret && saveFile != null && saveFile.exists() && saveFile.isFile()) {
                ret = true;
            } else {
                ret = false;
            }
            LogUtil.i(tag, "saveCacheFileSytnc " + ret + ", file path = " + saveFile.getAbsolutePath());
        }
        return ret;
    }

    /**
     * Returns a File only when isDownloaded says the image is available. For http(s) it is the
     * disk cache's own file, found by getCacheFileDisk. For local URIs it is the path the URI
     * points to. A network image held only in the memory cache passes isDownloaded but has no disk
     * entry, so null comes back.
     */
    public static File getCacheFileSync(Context context, String url) {
        File file = null;
        if (!TextUtils.isEmpty(url)) {
            LogUtil.i(tag, "getCacheFileSync judge is Download");
            boolean isDownloaded = isDownloaded(context, url);
            if (isDownloaded) {
                Uri uri = getUri(url);
                if (uri != null) {
                    // Network URIs are looked up in the disk caches. Everything else is resolved
                    // as a file or content URI.
                    if (isOriginFile(uri)) {
                        LogUtil.i(tag, "getCacheFile from disk");
                        file = getCacheFileDisk(context, uri);
                    } else {
                        file = getFileInLocalUri(context, uri);
                    }
                    LogUtil.i(tag, "getCacheFileSync file is " + file);
                }
            }
        }
        return file;
    }

    /**
     * Resolves file and content URIs to a File. Any other scheme, or any exception during
     * resolution, gives null.
     */
    private static File getFileInLocalUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            try {
                if (uri.getScheme().startsWith(UriUtil.LOCAL_FILE_SCHEME)) {
                    LogUtil.i(tag, "loadUri to string = " + uri.toString());
                    String dirPath = uri.toString().substring(UriUtil.LOCAL_FILE_SCHEME.length() + "://".length());
                    LogUtil.i(tag, "getFile in localFile path  = " + dirPath);
                    return new File(dirPath);
                } else if (uri.getScheme().startsWith(UriUtil.LOCAL_CONTENT_SCHEME)) {
                    // Asks the content resolver for the MediaStore DATA column, which holds the
                    // row's file path, and reads it from the first row.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    String dirPath = cursor.getString(0);
                    cursor.close();
                    LogUtil.i(tag, "getFile in content path  = " + dirPath);
                    return new File(dirPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Checks the main disk cache before the small-image cache, so the main cache wins if both hold
     * the key. The BinaryResource that comes back is cast to FileBinaryResource to get its
     * underlying File.
     */
    private static File getCacheFileDisk(Context context, Uri uri) {
        File file = null;
        ImageRequest imageRequest = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            LogUtil.i(tag, "loadUri = " + uri + ", getMainFileCache");
            BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            file = ((FileBinaryResource) binaryResource).getFile();
        } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
            LogUtil.i(tag, "loadUri = " + uri + ", getSmallImageFileCache");
            BinaryResource binaryResource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
            file = ((FileBinaryResource) binaryResource).getFile();
        }
        LogUtil.i(tag, "getCacheFileDisk file is " + file);
        return file;
    }

    /**
     * Result callback for saveCacheFileAsync. Its methods run on whatever thread delivers the
     * pipeline result, because the subscriptions use CallerThreadExecutor.
     */
    public static interface SaveFileListener {
        public void onSaveSuccess(File file);

        public void onSaveFail();
    }

    public static enum UriFormat {
        ORIGIN_FILE,
        LOCAL_FILE,
        CONTENT_PROVIDER,
        ASSET,
        RES,
        DATA
    }

    /**
     * Asynchronous export: it first tries to write the encoded bytes, and falls back to decoding
     * and writing a PNG.
     */
    public static void saveCacheFileAsync(final Context context, final String url, final String saveFilePath, final SaveFileListener listener) {
        saveEncodeFileAsync(context, url, saveFilePath, listener);
    }

    /**
     * First stage of the async save. Any failure in this stage hands the same arguments to
     * saveDecodeFileAsync instead of calling onSaveFail.
     */
    private static void saveEncodeFileAsync(final Context context, final String url, final String saveFilePath, final SaveFileListener listener) {
        ImageRequest imageRequest = ImageRequest.fromUri(getUri(url));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        LogUtil.i(tag, "saveEncodeFileAsync");
        // Encoded bytes are still compressed, so writing them keeps the source format, for example
        // JPEG or GIF.
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                LogUtil.i(tag, "get encode data dataSource = " + dataSource);
                // Only the final result is handled. Intermediate results, such as progressive
                // updates, pass through without being saved.
                if (dataSource.isFinished()) {
                    CloseableReference<PooledByteBuffer> imageBytesRef = dataSource.getResult();
                    PooledByteBuffer buf = imageBytesRef.get();
                    InputStream is = new PooledByteBufferInputStream(buf);
                    try {
                        File savefile = new File(saveFilePath);
                        // A return of 0 is treated as success, and success also needs the file to
                        // exist as a regular file. Anything else falls back to the decode path,
                        // which writes to the same saveFilePath.
                        int ret = FileUtil.saveFileFromInputStream(is, savefile);
                        if (ret == 0 && savefile.exists() && savefile.isFile()) {
                            LogUtil.i(tag, "save encode file success");
                            if (listener != null) {
                                listener.onSaveSuccess(savefile);
                            }
                        } else {
                            LogUtil.i(tag, "save encode file fail");
                            saveDecodeFileAsync(context, url, saveFilePath, listener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i(tag, "save encode file fail exception");
                        saveDecodeFileAsync(context, url, saveFilePath, listener);
                    } finally {
                        Closeables.closeQuietly(is);
                        CloseableReference.closeSafely(imageBytesRef);
                        dataSource.close();
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // If the encoded fetch fails, the decoded fetch is tried before any failure is
                // reported.
                LogUtil.e(tag, "get encode fail");
                saveDecodeFileAsync(context, url, saveFilePath, listener);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Fallback: decodes the image and writes its bitmap as PNG. PNG is lossless, so the quality
     * value 100 has no effect. The saved format can differ from the source; a JPEG URL saved this
     * way gives PNG bytes.
     */
    private static void saveDecodeFileAsync(Context context, String url, final String saveFilePath, final SaveFileListener listener) {
        ImageRequest imageRequest = ImageRequest.fromUri(getUri(url));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        LogUtil.i(tag, "saveDecodeFileAsync");
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                LogUtil.i(tag, "get decode data dataSource = " + dataSource);
                if (dataSource.isFinished()) {
                    CloseableReference<CloseableImage> imageBytesRef = dataSource.getResult();
                    try {
                    CloseableImage closeableImage = imageBytesRef.get();
                    // Only static bitmaps can be saved. Any other CloseableImage kind, such as an
                    // animated image, reports failure through onSaveFail.
                    if (closeableImage instanceof CloseableBitmap) {
                        CloseableBitmap closeableBitmap = (CloseableBitmap) closeableImage;

                        Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                        LogUtil.i(tag, "get decode data bitmap = " + bitmap);
                        File savefile = new File(saveFilePath);
                        boolean ret = ImgUtil.saveBitmap(bitmap, savefile, Bitmap.CompressFormat.PNG, 100);
                        if (ret && savefile.exists() && savefile.isFile()) {
                            LogUtil.i(tag, "save decode file success");
                            if (listener != null) {
                                listener.onSaveSuccess(savefile);
                            }
                        } else {
                            LogUtil.i(tag, "save decode file fail");
                            if (listener != null) {
                                listener.onSaveFail();
                            }
                        }
                    } else {
                        LogUtil.i(tag, "save decode file fail, closeableImage type = " + closeableImage.getClass().getSimpleName());
                        if (listener != null) {
                            listener.onSaveFail();
                        }
                    }
                    } finally {
                        CloseableReference.closeSafely(imageBytesRef);
                        dataSource.close();
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Decode failure is final: the listener gets onSaveFail.
                LogUtil.e(tag, "get decode fail");
                if (listener != null) {
                    listener.onSaveFail();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Clears the pipeline's memory and disk caches. After this, isDownloaded gives false for
     * network URLs until they are fetched again.
     */
    public static void clearCaches() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
    }
}
