// The start: plays the device for the app. It boots the app from its manifest in Robolectric (the
// Application, then the launcher activity or the one the script names) against the stub server,
// and drives it like a person from a text script, one step a line:
//   start [activity class]   tap <id name> [n] (the n-th shown, from 1)   tapText <text>   type <id name> <text>
//   longtap <id name> (a long press; on a list row the list's item long-click)
//   enter <id name> (the keyboard's action key)   back   scroll <id name> [up] (a list to its end / start)
//   swipe <id name> [back] (a pager to its next / previous page)
//   wait [ms]   shot <png file>   texts
//   start <activity> <key>=<class>.<method>() (an extra: what the app's static method answers)
//   slide <id name> <0..1> (a finger drags a seek bar to that point along it)
//   photos [n] (n solid-colour photos in the gallery)   answer <photo> (the result of a pick handed to the system)
// Lines starting with # are comments; a script without a start step begins with the launcher.
// Activities that a step starts are followed (one started for a result hands it back to its caller
// when it finishes; a tap on a list or grid row is the list's item click; a pager's pages off
// screen are not seen); toasts and the intents handed to the system are
// printed. It is run through Robolectric's JUnit runner but is no test: README's start command
// runs it, the test command does not.
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

@RunWith(StubServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<>();
    private int mToasts;
    private boolean mStarted;
    private Activity mResultActivity;
    private ShadowActivity.IntentForResult mResultRequest;
    /** An activity of the app started for a result: its caller and request code. */
    private final java.util.Map<Activity, ShadowActivity.IntentForResult> mRequests = new java.util.HashMap<>();
    private final java.util.Map<Activity, Activity> mCallers = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "start/settings.txt");
        System.out.println("[start] script " + script + ", server " + System.getProperty("emoji.server"));
        // Robolectric's native graphics can abort the JVM when two threads start decoding images at
        // the same moment; android-query decodes on its network threads, so one at a time here
        AjaxCallback.setNetworkLimit(1);
        // fetched images reach the views (Fresco's byte buffers on the Java heap)
        HeapFresco.init(RuntimeEnvironment.getApplication());
        // the user allows what the manifest asks for (storage, phone state) when the app asks
        Application application = RuntimeEnvironment.getApplication();
        // Every requested permission is granted at once, before the app asks, so no permission
        // dialog ever shows and the app's checks never see a denial.
        shadowOf(application).grantPermissions(application.getPackageManager().getPackageInfo(
                application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("[start] > " + line);
            step(line);
            settle();
        }
    }

    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String arg = parts.length > 1 ? line.substring(parts[0].length()).trim() : null;
        if (!mStarted && !parts[0].equals("start") && !parts[0].equals("wait")) {
            // a script that starts nothing begins with the manifest's launcher; a wait before it
            // lets the running app (the Application) finish its start-up requests first
            startActivity(null);
            settle();
        }
        switch (parts[0]) {
            case "start":
                startActivity(arg);
                break;
            case "tap":
                click(parts.length > 2 ? nthById(parts[1], Integer.parseInt(parts[2])) : viewById(arg));
                break;
            case "longtap":
                longClick(viewById(arg));
                break;
            case "tapText":
                click(viewByText(arg));
                break;
            case "type":
                ((TextView) viewById(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "enter":
                ((TextView) viewById(arg)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "back":
                back();
                break;
            case "swipe":
                swipe(viewById(parts[1]), parts.length > 2 && parts[2].equals("back"));
                break;
            case "scroll":
                scroll(viewById(parts[1]), parts.length > 2 && parts[2].equals("up"));
                break;
            case "wait":
                waitIdle(arg == null ? 10000 : Long.parseLong(arg));
                break;
            case "shot":
                screenshot(new File(arg));
                break;
            case "slide":
                slide(viewById(parts[1]), Float.parseFloat(parts[2]));
                break;
            case "photos":
                Gallery.addPhotos(arg == null ? 4 : Integer.parseInt(arg));
                break;
            case "answer":
                answer(arg);
                break;
            case "texts":
                List<View> views = new ArrayList<>();
                collectShown(root(), views);
                List<String> texts = new ArrayList<>();
                for (View view : views) {
                    if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                        texts.add(((TextView) view).getText().toString().trim());
                    }
                }
                System.out.println("[start]   texts: " + texts);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    private void startActivity(String className) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (className == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            String[] words = className.split("\\s+");
            intent = new Intent().setComponent(new ComponentName(app, words[0]));
            for (int i = 1; i < words.length; i++) {
                putExtra(intent, words[i]);
            }
        }
        launch(intent);
    }

    /** key=some.Class.method(): the extra is what that static method of the app answers now. */
    private static void putExtra(Intent intent, String extra) throws Exception {
        int eq = extra.indexOf('=');
        String call = extra.substring(eq + 1).replace("()", "");
        int dot = call.lastIndexOf('.');
        Object value = Class.forName(call.substring(0, dot)).getMethod(call.substring(dot + 1)).invoke(null);
        if (value instanceof String) {
            intent.putExtra(extra.substring(0, eq), (String) value);
        } else {
            intent.putExtra(extra.substring(0, eq), (java.io.Serializable) value);
        }
        System.out.println("[start]   extra " + extra.substring(0, eq) + " = " + value);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        mStarted = true;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The activity below is not paused or stopped here, as the system would do when a new one
        // comes on top; it stays as it was underneath.
        mActivities.add(Robolectric.buildActivity(cls, intent).setup());
        System.out.println("[start]   started " + cls.getSimpleName());
    }

    private Activity top() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1).get();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A showing popup window (the app's pops), else null. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The window a person sees on top: a showing dialog, else a showing popup, else the top activity. */
    private View root() {
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        return dialog != null ? dialog.getWindow().getDecorView()
                : popup != null ? popup.getContentView().getRootView() : top().getWindow().getDecorView();
    }

    private View viewById(final String name) {
        Application app = RuntimeEnvironment.getApplication();
        final int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return shown(new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return id != 0 && view.getId() == id;
            }
        }, "no view shown with id " + name);
    }

    private View viewByText(final String text) {
        return shown(new Predicate<View>() {
            @Override
            public boolean test(View view) {
                return view instanceof TextView && text.equals(((TextView) view).getText().toString());
            }
        }, "no text shown: " + text);
    }

    private View nthById(String name, int n) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> views = new ArrayList<>();
        collectShown(root(), views);
        for (View view : views) {
            if (id != 0 && view.getId() == id && --n == 0) {
                return view;
            }
        }
        throw new IllegalArgumentException("not so many views shown with id " + name);
    }

    private void longClick(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        } else {
            view.performLongClick();
        }
    }

    /** The first shown view on top that matches, in drawing order. */
    private View shown(Predicate<View> match, String missing) {
        List<View> views = new ArrayList<>();
        collectShown(root(), views);
        for (View view : views) {
            if (match.test(view)) {
                return view;
            }
        }
        throw new IllegalArgumentException(missing);
    }

    private void collectShown(View view, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (group instanceof ViewPager && child.getWidth() > 0 && (child.getRight() <= group.getScrollX()
                        || child.getLeft() >= group.getScrollX() + group.getWidth())) {
                    // a pager's page off screen (kept alive beside the current one) is not seen
                    continue;
                }
                collectShown(child, views);
            }
        }
    }

    /** A tap reaches the view itself or, as on a screen, the nearest clickable view around it. */
    private void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // a row of a list or grid: the list's item click
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        // This is a direct performClick: no touch events, press state or OnTouchListener run,
        // unlike a finger's tap, which goes through dispatchTouchEvent first.
        target.performClick();
    }

    /** A finger goes down on a seek bar, moves to the point (0 its start, 1 its end) and lifts there. */
    private void slide(View view, float fraction) {
        float x = view.getWidth() * fraction;
        float y = view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Swipes a pager to its next page, or with "back" to the one before. */
    private void swipe(View view, boolean back) {
        ViewPager pager = (ViewPager) view;
        // The pager jumps at once, without the drag and settle animation a finger's swipe runs;
        // the pager's own bounds still limit the index.
        pager.setCurrentItem(pager.getCurrentItem() + (back ? -1 : 1), false);
    }

    /** Scrolls a list (or scroll view) to its end, or with "up" to its start, as a swipe would, and lays it out again. */
    private void scroll(View view, boolean up) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            list.setSelection(up ? 0 : list.getCount() - 1);
        } else if (view instanceof ScrollView) {
            ((ScrollView) view).fullScroll(up ? View.FOCUS_UP : View.FOCUS_DOWN);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** An intent the top activity handed to the system for a result waits for an `answer` step. */
    private void awaitResult(Intent intent) {
        Activity top = top();
        ShadowActivity.IntentForResult request = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
        if (request != null && request.intent.filterEquals(intent)) {
            shadowOf(top).getNextStartedActivityForResult();
        }
        if (request != null && request.intent.filterEquals(intent) && request.requestCode >= 0) {
            mResultActivity = top;
            mResultRequest = request;
            System.out.println("[start]   (for result " + request.requestCode + ": answer with a photo)");
        }
    }

    /** Answers the waiting request as the gallery would: RESULT_OK with the photo's uri. */
    private void answer(String photo) {
        if (mResultRequest == null || mResultActivity.isFinishing()) {
            throw new IllegalStateException("no intent waits for a result");
        }
        Intent data = new Intent().setData(Gallery.uriOf(photo));
        System.out.println("[start]   answered " + mResultRequest.requestCode + " with " + data.getData());
        shadowOf(mResultActivity).callOnActivityResult(mResultRequest.requestCode, Activity.RESULT_OK, data);
        mResultRequest = null;
    }

    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return;
        }
        if (popup() != null) {
            // a focusable popup takes Back first and closes
            popup().dismiss();
            return;
        }
        Activity activity = top();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Runs what the main thread has to do, follows started activities and drops finished ones. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        boolean delivered = false;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                Activity caller = top();
                ShadowActivity.IntentForResult request = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
                launch(intent);
                if (request != null && request.intent.filterEquals(intent)) {
                    shadowOf(caller).getNextStartedActivityForResult();
                }
                if (request != null && request.intent.filterEquals(intent) && request.requestCode >= 0) {
                    mRequests.put(top(), request);
                    mCallers.put(top(), caller);
                }
            } else {
                // No app takes an intent without a component here: it is only printed, while the
                // system would resolve it to a matching activity of any installed app.
                System.out.println("[start]   handed to the system: " + intent);
                Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (inner != null) {
                    // a chooser: what the picked app would get
                    System.out.println("[start]     offering " + inner + " " + inner.getExtras());
                }
                awaitResult(intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mActivities.get(i);
            if (controller.get().isFinishing()) {
                System.out.println("[start]   finished " + controller.get().getClass().getSimpleName());
                mActivities.remove(i);
                // The finished activity is stopped and destroyed before its caller gets the result
                // and resumes; the system resumes the caller first and stops the finished one
                // afterwards.
                controller.pause().stop().destroy();
                Activity caller = mCallers.remove(controller.get());
                ShadowActivity.IntentForResult request = mRequests.remove(controller.get());
                if (caller != null && !caller.isFinishing()) {
                    // the result goes back to the activity that asked for it, as the system does
                    System.out.println("[start]   result " + shadowOf(controller.get()).getResultCode() + " to "
                            + caller.getClass().getSimpleName() + " (request " + request.requestCode + ")");
                    shadowOf(caller).callOnActivityResult(request.requestCode,
                            shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                    delivered = true;
                }
                if (i > 0 && i == mActivities.size()) {
                    mActivities.get(i - 1).resume();
                }
            }
        }
        if (mActivities.isEmpty()) {
            System.out.println("[start]   the app has no activity left");
        }
        if (delivered) {
            // what the result started is followed too
            settle();
            return;
        }
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        while (mToasts < toasts.size()) {
            // each toast's own text (Robolectric keeps it in its shadow), not only the latest one's
            java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            // Toasts are only printed: none is drawn on screen or in a shot, unlike on a device,
            // where they show over the app.
            System.out.println("[start]   toast: " + text.get(org.robolectric.shadow.api.Shadow.extract(toasts.get(mToasts++))));
        }
    }

    /** Waits until the main thread has had nothing to do for half a second, or timeoutMs passed. */
    private void waitIdle(long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
                settle();
            }
        }
    }

    private void screenshot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        if (decor.isLayoutRequested()) {
            // as the next frame would: views that changed since the last pass are laid out first
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // as a person looks: a first frame starts the fade-in of images that came in (Fresco's,
        // timed by the clock), which then runs its course before the frame that is kept
        decor.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        bitmap.eraseColor(Color.TRANSPARENT);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            // The dim is a fixed half-black and the dialog is centred, whatever dim amount and
            // gravity its window sets, which the system would use.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                    (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
            canvas.restore();
        } else if (popup() != null) {
            // drawn where its window sits: at the bottom, or below its anchor
            View popupRoot = popup().getContentView().getRootView();
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) popupRoot.getLayoutParams();
            boolean bottom = (lp.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM;
            canvas.save();
            // Only bottom gravity is told apart; any other is drawn from the top at lp.y, and
            // horizontal gravity is ignored, unlike in the window manager.
            canvas.translate(lp.x, bottom ? decor.getHeight() - popupRoot.getHeight() - lp.y : lp.y);
            popupRoot.draw(canvas);
            canvas.restore();
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start]   screenshot " + file.getAbsolutePath());
    }
}
