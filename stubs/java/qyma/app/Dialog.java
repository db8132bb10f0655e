// Stand-in for the qyma third-party notice SDK (not served by any registry): ShowDialog shows a
// plain notice dialog with one button, once per install (remembered in its own preferences).
package qyma.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class Dialog {

    private static final String PREFS = "qyma_notice";
    private static final String SHOWN = "shown";

    public static void ShowDialog(Activity activity, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (activity.isFinishing() || prefs.getBoolean(SHOWN, false)) {
            return;
        }
        prefs.edit().putBoolean(SHOWN, true).apply();
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("本应用含有第三方服务。")
                .setPositiveButton("知道了", null)
                .show();
    }
}
