/*
 * Writes three solid-colour PNGs, opens GifPreviewActivity on them and checks the GIF it produces:
 * frame order and delay, reversal, dropping a frame through PredelActivity, a text sticker drawn
 * into the frames, and a locked filter sending a user who is not VIP to purchase. Every activity
 * is started through start, which records its controller so close can destroy them all. makeGif
 * taps done and reads the GIF path from the ResultActivity intent. The GIF is decoded with
 * javax.imageio to compare each frame's centre colour and the first frame's delay.
 */
package com.brasara.emoji.ugc.gif;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brasara.emoji.R;
import com.brasara.emoji.Wait;
import com.brasara.emoji.purchase.PurchaseActivity;
import com.brasara.emoji.ugc.gif.predel.PredelActivity;
import com.brasara.emoji.ugc.gif.preview.GifPreviewActivity;
import com.brasara.emoji.ugc.gif.result.ResultActivity;
import com.brasara.emoji.ugc.gif.sticker.StickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;

import device.StubServerRunner;

import static com.brasara.emoji.Steps.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gallery images into GifPreviewActivity, edited, and written out as a real .gif. */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerTest {

    /**
     * Frame colours in image order; frameColors maps decoded pixels back to these, so they are
     * also all a frame can be recognised as.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    /**
     * Held newest first, because start inserts at index 0, so close destroys the most recently
     * started activity first.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * GIFs written during a test, deleted in close.
     */
    private final List<File> gifs = new ArrayList<>();
    private Application app;
    private ActivityController<GifPreviewActivity> previewController;
    private GifPreviewActivity preview;

    @Before
    @SuppressWarnings("unchecked")
    public void openPreview() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "gif");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(dir, "pic" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getAbsolutePath());
        }
        Activity host = start(Activity.class, null);
        GifPreviewActivity.launch(host, paths);
        // launch only queues the intent on the application, so it is taken from there and started
        // by hand.
        preview = start(GifPreviewActivity.class, shadowOf(app).getNextStartedActivity());
        // Index 0 is the preview's controller, because start put it in front of the host's.
        previewController = (ActivityController<GifPreviewActivity>) controllers.get(0);
        // The title reads "3帧" once all three frames are loaded.
        Wait.until("3 frames loaded", () -> "3帧".equals(title(preview)));
    }

    @After
    public void close() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // Runs work queued by the teardown before the files are removed.
        shadowOf(Looper.getMainLooper()).idle();
        for (File gif : gifs) {
            gif.delete();           // the DIY folder is shared with the other tests
        }
    }

    @Test
    public void gifHasOneFramePerImageInOrderAtTheChosenSpeed() throws Exception {
        View seekbar = preview.findViewById(R.id.seekbar);
        touch(seekbar, seekbar.getWidth() / 2f);          // middle: 100 % of the 500 ms default
        assertEquals("0.5", ((TextView) preview.findViewById(R.id.tv_duration)).getText().toString());

        File gif = makeGif();
        // Red, green, blue is the order the paths were passed in; GIF delays are in hundredths of
        // a second, so 500 ms reads as 50.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE), frameColors(gif));
        assertEquals(50, delayCentiseconds(gif));
    }

    @Test
    public void reverseReversesTheFrames() throws Exception {
        click(preview.findViewById(R.id.btn_reverse));
        assertEquals(Arrays.asList(Color.BLUE, Color.GREEN, Color.RED), frameColors(makeGif()));
    }

    @Test
    public void leavingOutAFrameGivesOneFrameFewer() throws Exception {
        click(preview.findViewById(R.id.choose_frame_iv));
        // The frame chooser is started for a result; the test starts it from that intent and later
        // hands its result back with receiveResult, as the system would.
        Intent intent = shadowOf(preview).getNextStartedActivityForResult().intent;
        PredelActivity predel = start(PredelActivity.class, intent);
        RecyclerView rv = predel.findViewById(R.id.predel_rv);
        // Position 1 is the green frame, so removing it leaves red then blue and a title of "2帧".
        click(rv.findViewHolderForAdapterPosition(1).itemView);
        click(predel.findViewById(R.id.done_tv));
        assertTrue(predel.isFinishing());
        shadowOf(preview).receiveResult(intent, shadowOf(predel).getResultCode(), shadowOf(predel).getResultIntent());
        assertEquals("2帧", title(preview));
        assertEquals(Arrays.asList(Color.RED, Color.BLUE), frameColors(makeGif()));
    }

    @Test
    public void textStickerChangesThePixelsOfItsFrames() throws Exception {
        click(preview.findViewById(R.id.btn_text));
        // Pausing the preview matches the sticker screen covering it; it is resumed once the
        // sticker screen finishes.
        previewController.pause();                         // the sticker screen comes on top
        StickerActivity sticker = start(StickerActivity.class, shadowOf(app).getNextStartedActivity());
        // item_key lists the frame files the sticker screen edits in place, so frame 0 is decoded
        // before and after saving.
        List<String> frames = sticker.getIntent().getStringArrayListExtra("item_key");
        Bitmap before = BitmapFactory.decodeFile(frames.get(0));

        ((TextView) sticker.findViewById(R.id.edit_sticker)).setText("Hi!");
        click(sticker.findViewById(R.id.btn_done));       // the text becomes a sticker
        click(sticker.findViewById(R.id.btn_done));       // the frames are saved with it
        Wait.until("the frames saved", sticker::isFinishing);
        previewController.resume();

        Bitmap after = BitmapFactory.decodeFile(frames.get(0));
        int changed = 0;
        for (int x = 0; x < before.getWidth(); x++) {
            for (int y = 0; y < before.getHeight(); y++) {
                // Frame 0 is the red image, whose green channel starts near 0; a pixel whose green
                // rises by more than 100 was redrawn by the sticker, and more than 20 such pixels
                // are required.
                if (Color.green(after.getPixel(x, y)) - Color.green(before.getPixel(x, y)) > 100) {
                    changed++;
                }
            }
        }
        assertTrue("pixels changed: " + changed, changed > 20);
    }

    @Test
    public void aLockedFilterOpensPurchaseForAUserWhoIsNotVip() throws Exception {
        click(preview.findViewById(R.id.btn_filter));
        RecyclerView rv = preview.findViewById(R.id.filter_rv);
        // The test relies on the filter at position 2 being locked; with no login the tap starts
        // PurchaseActivity.
        click(rv.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private File makeGif() throws Exception {
        click(preview.findViewById(R.id.done_tv));
        Wait.until("the result screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        File gif = new File(result.getStringExtra("item_key"));
        gifs.add(gif);
        return gif;
    }

    /**
     * Reads each frame's centre pixel and keeps the COLORS entry within a summed channel distance
     * under 60: a centre of (250, 3, 2) is 5 + 3 + 2 = 10 from RED and matches it, while no match
     * leaves 0, which equals none of the colours.
     */
    private static List<Integer> frameColors(File gif) throws Exception {
        ImageReader reader = gifReader(gif);
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < reader.getNumImages(true); i++) {
            BufferedImage image = reader.read(i);
            int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
            int best = 0;
            for (int c : COLORS) {
                int distance = Math.abs(((rgb >> 16) & 255) - Color.red(c)) + Math.abs(((rgb >> 8) & 255) - Color.green(c))
                        + Math.abs((rgb & 255) - Color.blue(c));
                if (distance < 60) {
                    best = c;
                }
            }
            colors.add(best);
        }
        return colors;
    }

    /**
     * Walks the first frame's metadata tree in the GIF native format to its
     * GraphicControlExtension node and parses delayTime, the frame delay in hundredths of a
     * second.
     */
    private static int delayCentiseconds(File gif) throws Exception {
        IIOMetadata metadata = gifReader(gif).getImageMetadata(0);
        Node node = metadata.getAsTree("javax_imageio_gif_image_1.0").getFirstChild();
        while (!"GraphicControlExtension".equals(node.getNodeName())) {
            node = node.getNextSibling();
        }
        return Integer.parseInt(node.getAttributes().getNamedItem("delayTime").getNodeValue());
    }

    private static ImageReader gifReader(File gif) throws Exception {
        // Takes the first GIF reader ImageIO offers and points it at the file; the stream is left
        // open.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        return reader;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(0, controller);
        // Idling runs the work queued during setup, so the activity is returned only after that
        // work has run.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * Taps the view at horizontal position x, vertically centred, with a down and an up 10 ms
     * apart, then runs the main looper.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
