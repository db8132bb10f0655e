/*
 * Hosts DiyFragment in a plain FragmentActivity against the stub server and checks the DIY screen:
 * picking outline, face and caption from its three child pages, saving the composition as a PNG,
 * random picks, caption auto-sizing, dragging the face, sending, collecting after login and the
 * GIF picker. setUp waits until all three pages have items and the composition shows two layers
 * and a caption. Tests reach views through view() and register RxBus listeners through subscribe,
 * so tearDown can detach them. Loading runs on io threads, so most waits go through until, which
 * alternates real sleeps with advancing the main looper.
 */
package com.brasara.emoji.ugc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brasara.emoji.Const;
import com.brasara.emoji.R;
import com.brasara.emoji.bean.EmojiAssebleBean;
import com.brasara.emoji.bean.EmojiBean;
import com.brasara.emoji.bean.EmojiTextBean;
import com.brasara.emoji.bean.UserBean;
import com.brasara.emoji.event.EmojiFaceSelectedEvent;
import com.brasara.emoji.event.EmojiOutlineSelectedEvent;
import com.brasara.emoji.event.EmojiTextSelectedEvent;
import com.brasara.emoji.mannager.UserLoginManager;
import com.brasara.emoji.model.observable.EmojiObservable;
import com.brasara.emoji.model.rxjava.RxBus;
import com.brasara.emoji.nav.diy.DiyFragment;
import com.brasara.emoji.ugc.asseble.face.EmojiFaceFragment;
import com.brasara.emoji.ugc.asseble.outline.EmojiOutlineFragment;
import com.brasara.emoji.ugc.text.EmojiTextFragment;
import com.brasara.emoji.user.UserLoginActivity;
import com.brasara.emoji.util.http.HttpConfig;
import com.brasara.emoji.util.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import device.StubServerRunner;
import rx.Subscription;
import rx.functions.Action1;

import static com.brasara.emoji.Steps.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The DIY tab hosted in a plain activity (MainActivity comes with the main screen). */
@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyFragmentTest {

    // colours of the stub server's outline_2.png and face_2.png
    private static final int OUTLINE_2 = Color.rgb(165, 214, 167);
    private static final int FACE_2 = Color.rgb(183, 28, 28);

    private Application app;
    private org.robolectric.android.controller.ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private DiyFragment fragment;
    /**
     * Subscriptions opened through subscribe during a test; tearDown unsubscribes them so
     * listeners holding this test's lists do not stay on the shared default RxBus.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device.HeapFresco.init(app);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = DiyFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its view and child fragment manager
        // exist before the first poll.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Two children in the assemble view are the loaded layers; the drag test treats child 1 as
        // the face.
        until("the three pages loaded and composed", () -> items(EmojiOutlineFragment.class) > 0
                && items(EmojiFaceFragment.class) > 0 && items(EmojiTextFragment.class) > 0
                && assemble().getChildCount() == 2 && caption().length() > 0);
    }

    @After
    public void tearDown() {
        // The activity goes through pause, stop and destroy so the fragment is torn down before
        // login state and session are reset for the next test.
        controller.pause().stop().destroy();
        for (Subscription s : subscriptions) {
            s.unsubscribe();
        }
        // Logging out and resetting the HTTP session keeps the login made by the collect test from
        // carrying into other tests.
        UserLoginManager.logout(app);
        HttpConfig.resetSession("");
    }

    @Test
    public void pickedOutlineFaceAndCaptionAreSavedAsOnePng() throws Exception {
        // o2, f2 and s3 are rows from the stub server; picking s3 sets the caption to that text
        // bean's content.
        pick(EmojiOutlineFragment.class, "o2");
        pick(EmojiFaceFragment.class, "f2");
        pick(EmojiTextFragment.class, "s3");
        assertEquals("好的收到", caption());
        // Images load asynchronously, so the view is redrawn into a bitmap on every poll until
        // pixels near both layer colours appear somewhere in it.
        until("outline and face drawn", () -> {
            Bitmap shown = draw(view(R.id.create_emoji_view));
            return has(shown, OUTLINE_2, 0, shown.getHeight()) && has(shown, FACE_2, 0, shown.getHeight());
        });

        File dir = new File(Const.Dir.EMOJI_DOWNLOAD_DIY);
        // Listing the folder before and after the tap isolates the one new file even if the folder
        // already holds files from earlier runs.
        List<File> before = files(dir);
        click(view(R.id.download_view));
        assertEquals(app.getString(R.string.sava_local_success), ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.download_view).isSelected());
        List<File> saved = files(dir);
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).getName().endsWith(".png"));
        // The last broadcast must be the media scan, so the gallery learns of the new file right
        // after saving.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        Bitmap png = BitmapFactory.decodeFile(saved.get(0).getPath());
        assertNotNull(png);
        // The caption strip is the bottom band of the PNG as tall as the caption view: outline and
        // face must appear above it, black caption text inside it.
        int stripTop = png.getHeight() - view(R.id.create_emoji_text_tv).getHeight();
        assertTrue("outline pixels", has(png, OUTLINE_2, 0, stripTop));
        assertTrue("face pixels", has(png, FACE_2, 0, stripTop));
        assertTrue("caption pixels", has(png, Color.BLACK, stripTop, png.getHeight()));

        // saved once per composition: a second tap writes nothing
        click(view(R.id.download_view));
        assertEquals(before.size() + 1, files(dir).size());
    }

    @Test
    public void randomPicksAnotherSet() throws Exception {
        // Each listener records the id (for text, the content) of every selection event posted on
        // the RxBus.
        final List<Object> outlines = new ArrayList<>(), faces = new ArrayList<>(), texts = new ArrayList<>();
        subscribe(EmojiOutlineSelectedEvent.class, e -> outlines.add(((EmojiOutlineSelectedEvent) e).getEmojiOutlineBean().getId()));
        subscribe(EmojiFaceSelectedEvent.class, e -> faces.add(((EmojiFaceSelectedEvent) e).getEmojiFaceBean().getId()));
        subscribe(EmojiTextSelectedEvent.class, e -> texts.add(((EmojiTextSelectedEvent) e).getEmojiTextBean().getContent()));
        List<String> sets = new ArrayList<>();
        // Every tap must post exactly one event of each kind before click returns, so after tap i
        // each list holds i + 1 entries and the caption shows the newest text.
        for (int i = 0; i < 8; i++) {
            click(view(R.id.random_view));
            assertEquals(i + 1, outlines.size());
            assertEquals(i + 1, faces.size());
            assertEquals(i + 1, texts.size());
            assertEquals(texts.get(i), caption());
            sets.add(outlines.get(i) + "/" + faces.get(i) + "/" + texts.get(i));
        }
        // Eight identical sets would mean random never changes the picks; requiring at least two
        // distinct sets still allows repeats.
        assertTrue(sets.toString(), sets.stream().distinct().count() > 1);
    }

    @Test
    public void aLongCaptionShrinksToFitItsBoxAndGrowsBack() throws Exception {
        TextView caption = (TextView) view(R.id.create_emoji_text_tv);
        caption.setText("短");
        // idle runs the queued main-looper work so the size read next reflects the new text.
        idle();
        // full is the size for a one-character caption, the baseline the long text must shrink
        // from and return to.
        float full = caption.getTextSize();
        caption.setText("这是一句很长很长的表情文字，长到一行两行都放不下，只好把字变小一点");
        idle();
        float shrunk = caption.getTextSize();
        assertTrue(shrunk < full);
        // 20 is the lowest size the test accepts: the text must shrink, but not below this.
        assertTrue(shrunk >= 20);
        // The long text is laid out again with the view's current paint at the inner width (view
        // width minus left and right compound padding), to check that its wrapped height at the
        // shrunk size fits in maxHeight minus the top and bottom padding.
        android.text.StaticLayout layout = new android.text.StaticLayout(caption.getText(), caption.getPaint(),
                caption.getWidth() - caption.getCompoundPaddingLeft() - caption.getCompoundPaddingRight(),
                android.text.Layout.Alignment.ALIGN_NORMAL, 1f, 0f, caption.getIncludeFontPadding());
        assertTrue(layout.getHeight() <= caption.getMaxHeight() - caption.getCompoundPaddingTop() - caption.getCompoundPaddingBottom());
        caption.setText("短");
        idle();
        // Setting the short text again must restore the original size within 0.01, so the
        // shrinking works both ways.
        assertEquals(full, caption.getTextSize(), 0.01f);
    }

    @Test
    public void draggingTheFaceMovesItWithItsButtons() throws Exception {
        ViewGroup face = (ViewGroup) assemble().getChildAt(1);
        View content = face.findViewById(R.id.content_image_iv);
        View transform = face.findViewById(R.id.transform_view);
        // A layer's position lives in its FrameLayout margins, so moves are read from leftMargin
        // and topMargin.
        int left = margins(content)[0], top = margins(content)[1];
        int tLeft = margins(transform)[0];
        boolean selected = face.isSelected();

        long t = SystemClock.uptimeMillis();
        // The gesture goes from (50, 50) to (90, 80) in two moves, so the layer must shift by +40
        // horizontally and +30 vertically, and the transform button must follow by the same
        // horizontal amount.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 70, 60, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 90, 80, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 90, 80, 0));
        assertEquals(left + 40, margins(content)[0]);
        assertEquals(top + 30, margins(content)[1]);
        assertEquals(tLeft + 40, margins(transform)[0]);
        assertEquals("a drag is no tap", selected, face.isSelected());

        // a touch without a move is a tap: it toggles the face's selection
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 90, 80, 0));
        // The up event lands 1 px right of the down, and the code must still count that as a tap.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 91, 80, 0));
        assertEquals(!selected, face.isSelected());
    }

    @Test
    public void sendToQqAndWeChatHandTheComposedPngToTheShareCode() throws Exception {
        // Resetting toasts first means a send_fail toast seen afterwards can only come from these
        // two sends.
        ShadowToast.reset();
        click(view(R.id.send_to_wx_view));
        click(view(R.id.send_to_qq_view));
        assertFalse(app.getString(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Each share file must decode to a bitmap as wide as the composition view, which shows the
        // composed image was written to both paths at view size.
        for (String path : new String[]{Const.Dir.WX_SHARE_FILE_PATH, Const.Dir.QQ_SHARE_FILE_PATH}) {
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
            Bitmap sent = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertEquals(view(R.id.create_emoji_view).getWidth(), sent.getWidth());
        }
    }

    @Test
    public void collectNeedsLoginThenUploadsToOwnDiyEmojis() throws Exception {
        // Without a login the collect tap starts UserLoginActivity and leaves the button
        // unselected.
        click(view(R.id.collection_view));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(view(R.id.collection_view).isSelected());

        // login returns the user whose id is then used to query that user's uploads.
        UserBean user = login("diy_collector");
        click(view(R.id.collection_view));
        assertTrue(view(R.id.collection_view).isSelected());
        until("the collect toast", () -> app.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
        RequestParams params = new RequestParams();
        params.put("limit", "10");
        params.put("skip", "0");
        // The server query lists the user's DIY emojis with limit 10 and skip 0; exactly one means
        // the single collect tap uploaded one emoji.
        List<EmojiBean> diy = EmojiObservable.getUserDiyEmojis(user.getId(), params).toBlocking().single();
        assertEquals(1, diy.size());
    }

    @Test
    public void gifButtonOpensTheDialogAndItsPicker() throws Exception {
        // The GIF button opens a CustomBottomDialog; its image button closes the dialog and starts
        // MultiImageSelectorActivity for a result, with request code 34 and a limit of 50 images.
        click(view(R.id.gifmake_iv));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.brasara.emoji.ugc.gif.CustomBottomDialog);
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.img_gif_iv));
        assertFalse(dialog.isShowing());
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(34, pick.requestCode);
        assertEquals(com.brasara.emoji.ImageHelper.MultiImageSelectorActivity.class.getName(),
                pick.intent.getComponent().getClassName());
        assertEquals(50, pick.intent.getIntExtra("max_select_count", 0));

        // the picker lists the images of the device's image folders, newest first
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // (Robolectric's own external storage lies under "external-cache", a folder the scan skips)
        File dir = new File(app.getFilesDir().getParentFile().getParentFile(), "sdcard/DCIM/Camera");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        // Writes three 40×40 PNGs with red 60, 120 and 180 and modification times of 1,000,000,
        // 2,000,000 and 3,000,000 ms; inserting each path at index 0 leaves paths as pic3, pic2,
        // pic1, newest first, the order the picker is expected to list them in.
        for (int i = 1; i <= 3; i++) {
            File f = new File(dir, "pic" + i + ".png");
            Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(60 * i, 0, 0));
            java.io.FileOutputStream out = new java.io.FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            f.setLastModified(1000000L * i);
            paths.add(0, f.getPath());
        }
        // folders is static, so it is cleared before the one folder row is added; that row carries
        // the newest image's path, from which the provider derives folder and file names.
        MediaStoreStandIn.folders.clear();
        MediaStoreStandIn.folders.add(paths.get(0));
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, android.provider.MediaStore.AUTHORITY);

        Activity picker = Robolectric.buildActivity(com.brasara.emoji.ImageHelper.MultiImageSelectorActivity.class, pick.intent).setup().get();
        final android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.mis_grid);
        until("the images", () -> grid.getAdapter().getCount() == 3);
        // Taps positions 0, 2, 1 and 1 again; the second tap on 1 deselects it, so the result
        // holds paths 0 and 2 in tap order.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1);
        click(picker.findViewById(R.id.mis_done));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(java.util.Arrays.asList(paths.get(0), paths.get(2)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    /** The device's media store: one row per image folder, as the grouped query returns them. */
    public static class MediaStoreStandIn extends android.content.ContentProvider {
        /**
         * One image path per row; static, so it is shared by every provider instance and every
         * test.
         */
        static final List<String> folders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String path : folders) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String column = projection[i];
                    row[i] = column.equals(android.provider.MediaStore.Images.ImageColumns.DATA) ? path
                            : column.equals(android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ? new File(path).getParentFile().getName()
                            : column.equals(android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME) ? new File(path).getName()
                            : "1";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null and delete and update report zero rows.
         */
        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> type, Action1<Object> action) {
        // The cast lets one helper subscribe to any event class; the subscription is kept so
        // tearDown can end it.
        subscriptions.add(RxBus.getDefault().toObserverable((Class<Object>) type).subscribe(action));
    }

    /**
     * Returns the first child fragment of the given class, or null while the DIY fragment has not
     * added it yet.
     */
    private Fragment page(Class<? extends Fragment> type) {
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private AbsListView list(Class<? extends Fragment> type) {
        Fragment page = page(type);
        // Gives null while the page or its view does not exist yet, so callers that poll during
        // loading get no exception.
        return page == null || page.getView() == null ? null : (AbsListView) page.getView().findViewById(R.id.list);
    }

    private int items(Class<? extends Fragment> type) {
        AbsListView list = list(type);
        // Counts 0 until both the list and its adapter exist, which lets setUp's until poll before
        // loading is done.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Taps the row of the given page whose bean has the given id. */
    private void pick(Class<? extends Fragment> type, String id) throws Exception {
        AbsListView list = list(type);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only EmojiAssebleBean and EmojiTextBean rows carry ids; any other item gets null and
            // never matches.
            String itemId = item instanceof EmojiAssebleBean ? ((EmojiAssebleBean) item).getId()
                    : item instanceof EmojiTextBean ? ((EmojiTextBean) item).getId() : null;
            if (id.equals(itemId)) {
                // A fresh row view from the adapter is handed to performItemClick, which passes it
                // on to the item-click listener; idle then runs whatever the click queued.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        // Failing here names the missing id and page, so the failure does not surface later as an
        // unexplained assertion.
        throw new AssertionError(id + " not in " + type.getSimpleName());
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private ViewGroup assemble() {
        return (ViewGroup) view(R.id.create_emoji_asseble_view);
    }

    private String caption() {
        return ((TextView) view(R.id.create_emoji_text_tv)).getText().toString();
    }

    private static List<File> files(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist; the result is copied into an
        // ArrayList so callers can removeAll from it.
        return files == null ? new ArrayList<File>() : new ArrayList<>(java.util.Arrays.asList(files));
    }

    private static int[] margins(View v) {
        // Assumes the view sits in a FrameLayout; any other params type throws ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        return new int[]{lp.leftMargin, lp.topMargin};
    }

    private static Bitmap draw(View v) {
        // Needs a laid-out view, since a width or height of 0 makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Whether some pixel in the rows [top, bottom) is within a small distance of the colour. */
    private static boolean has(Bitmap b, int color, int top, int bottom) {
        // Rows are clamped to [0, height), so bounds past the bitmap only narrow the scan.
        for (int y = Math.max(0, top); y < Math.min(bottom, b.getHeight()); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // A pixel matches when it is mostly opaque (alpha over 200) and each channel
                // differs by less than 12: against OUTLINE_2 (165, 214, 167), a pixel of (170,
                // 210, 160) differs by 5, 4 and 7 and matches.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) < 12
                        && Math.abs(Color.green(p) - Color.green(color)) < 12
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 12) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void click(View v) {
        // Clicks, then advances the main looper 20 ms so work queued by the click runs before the
        // next assertion.
        v.performClick();
        idle();
    }

    private static void idle() {
        // idleFor moves the looper clock forward 20 ms and runs every task due within that time,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the io threads and the main looper (its clock moving) run until the condition holds. */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        // The 30 s deadline is wall-clock time; each pass sleeps 20 ms for background threads,
        // advances the looper, and checks the condition again.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
