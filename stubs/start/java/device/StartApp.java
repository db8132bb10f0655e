// The start: plays the device for the app. It boots the app from its manifest in Robolectric (the
// Application, then the launcher activity or the one the script names) against the stub server,
// and drives it like a person from a text script, one step a line:
//   start [activity class]   tap <id name>   tapText <text>   type <id name> <text>
//   enter <id name> (the keyboard's action key)   back   wait [ms]   shot <png file>   texts
// Lines starting with # are comments; a script without a start step begins with the launcher.
// Activities that a step starts are followed; toasts and the intents handed to the system are
// printed. It is run through Robolectric's JUnit runner but is no test: README's start command
// runs it, the test command does not.
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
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

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "start/settings.txt");
        System.out.println("[start] script " + script + ", server " + System.getProperty("emoji.server"));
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
        if (!mStarted && !parts[0].equals("start")) {
            // a script that starts nothing begins with the manifest's launcher
            startActivity(null);
            settle();
        }
        switch (parts[0]) {
            case "start":
                startActivity(arg);
                break;
            case "tap":
                click(viewById(arg));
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
            case "wait":
                waitIdle(arg == null ? 10000 : Long.parseLong(arg));
                break;
            case "shot":
                screenshot(new File(arg));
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
            intent = new Intent().setComponent(new ComponentName(app, className));
        }
        launch(intent);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        mStarted = true;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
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

    /** The window a person sees on top: a showing dialog, else the top activity. */
    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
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
                collectShown(group.getChildAt(i), views);
            }
        }
    }

    /** A tap reaches the view itself or, as on a screen, the nearest clickable view around it. */
    private void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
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
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                launch(intent);
            } else {
                System.out.println("[start]   handed to the system: " + intent);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = mActivities.get(i);
            if (controller.get().isFinishing()) {
                System.out.println("[start]   finished " + controller.get().getClass().getSimpleName());
                mActivities.remove(i);
                controller.pause().stop().destroy();
                if (i > 0 && i == mActivities.size()) {
                    mActivities.get(i - 1).resume();
                }
            }
        }
        if (mActivities.isEmpty()) {
            System.out.println("[start]   the app has no activity left");
        }
        while (mToasts < ShadowToast.shownToastCount()) {
            mToasts++;
            System.out.println("[start]   toast: " + ShadowToast.getTextOfLatestToast());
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
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogDecor = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.save();
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                    (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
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
