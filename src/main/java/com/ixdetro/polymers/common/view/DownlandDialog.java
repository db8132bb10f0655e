/*
 * Shows the app-update prompt described by an UpdateConfig, picking one of four layouts by style
 * and filling in the title, size and release notes. When the installed version code is below the
 * configured minimum, the prompt becomes mandatory: it has no close button, cannot be cancelled,
 * and the download progress dialog is locked as well. Tapping update requests storage write
 * permission. It then opens the store listing, installs an APK already at the save path, or
 * downloads it through the supplied DownloadManager with a progress dialog and installs it on
 * completion.
 */
package com.ixdetro.polymers.common.view;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdetro.polymers.common.R;
import com.ixdetro.polymers.common.download.DownloadCallback;
import com.ixdetro.polymers.common.download.DownloadManager;
import com.ixdetro.polymers.common.model.UpdateConfig;
import com.ixdetro.polymers.common.utils.AppUtils;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.io.File;

public class DownlandDialog extends Dialog {

    private Context mContext;
    private UpdateConfig mUpdateConfig;
    private DownloadManager mDownloadManager;
    /**
     * These values are compared with UpdateConfig.getDialogStyle to choose a layout and the button
     * text color.
     */
    private int STYLE_BLUE = 0;
    private int STYLE_YELLOW = 1;
    private int STYLE_YELLOW_LIGHT = 2;
    private int STYLE_RED = 3;

    public DownlandDialog(@NonNull Context context, @NonNull UpdateConfig updateConfig, @NonNull DownloadManager downloadManager) {
        super(context, R.style.UpdateDialog);
        mContext = context;
        mUpdateConfig = updateConfig;
        mDownloadManager = downloadManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 and any unknown value use the first layout; 1, 2 and 3 use the second, third and
        // fourth, so the UpdateConfig default of 1 shows the second layout.
        if (mUpdateConfig.getDialogStyle() == STYLE_BLUE) {
            setContentView(R.layout.sdk_dialog_update_style1);
        } else if (mUpdateConfig.getDialogStyle() == STYLE_YELLOW) {
            setContentView(R.layout.sdk_dialog_update_style2);
        } else if (mUpdateConfig.getDialogStyle() == STYLE_YELLOW_LIGHT) {
            setContentView(R.layout.sdk_dialog_update_style3);
        } else if (mUpdateConfig.getDialogStyle() == STYLE_RED) {
            setContentView(R.layout.sdk_dialog_update_style4);
        } else {
            setContentView(R.layout.sdk_dialog_update_style1);
        }

        setWidth();

        ImageButton btnClose = (ImageButton) findViewById(R.id.ib_close);
        Button btnUpdate = (Button) findViewById(R.id.btn_update);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvSize = (TextView) findViewById(R.id.tv_size);
        TextView tvReleaseNote = (TextView) findViewById(R.id.tv_description);
        View vLine = findViewById(R.id.line);

        // In the mandatory case, an installed code of 5 with a minimum of 7 hides the close button
        // and divider and blocks back and outside taps. The dialog can then only be left through
        // the update button.
        if (AppUtils.getVersionCode(mContext) < mUpdateConfig.getUpdateVersionMin()) {
            vLine.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        if (mUpdateConfig.getDialogStyle() == STYLE_YELLOW || mUpdateConfig.getDialogStyle() == STYLE_YELLOW_LIGHT) {
            btnUpdate.setTextColor(Color.BLACK);
        } else {
            btnUpdate.setTextColor(Color.WHITE);
        }

        // The title message is a format string that receives the version name; if either is empty,
        // the layout's own title text stays.
        if (!TextUtils.isEmpty(mUpdateConfig.getTitleMessage()) && !TextUtils.isEmpty(mUpdateConfig.getUpdateVersionName())) {
            tvTitle.setText(String.format(mUpdateConfig.getTitleMessage(), mUpdateConfig.getUpdateVersionName()));
        }

        if (!TextUtils.isEmpty(mUpdateConfig.getApkSize())) {
            tvSize.setText(String.format(mContext.getString(R.string.sdk_download_apk_size), mUpdateConfig.getApkSize()));
            tvSize.setVisibility(View.VISIBLE);
        }

        if (mUpdateConfig.getReleaseNote() != null) {
            // Turns literal backslash-n pairs in the config text into real line breaks.
            tvReleaseNote.setText(mUpdateConfig.getReleaseNote().replace("\\n", "\n"));
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Everything below runs only once write access to external storage is granted,
                // because the APK is saved to and read from there.
                PermissionUtil.request(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, true, new OnPermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String[] permission) {
                        // The prompt is dismissed before any branch runs, so in the optional case
                        // a failed download leaves nothing on screen.
                        dismiss();
                        if (!mUpdateConfig.isNeedDownland()) {
                            toMarket();
                        } else if (new File(mUpdateConfig.getFileSavePath()).exists()) {
                            installApk(mUpdateConfig.getFileSavePath());
                        } else {
                            final ProgressDialog progressDialog = new ProgressDialog(mContext);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setProgress(0);
                            progressDialog.setMax(100);
                            progressDialog.setTitle(R.string.sdk_download_processing);
                            // Mirrors the mandatory check above, so the user cannot back out of a
                            // required download.
                            if (AppUtils.getVersionCode(mContext) < mUpdateConfig.getUpdateVersionMin()) {
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                            }
                            progressDialog.show();
                            mDownloadManager.download(mUpdateConfig.getDownlandUrl(), mUpdateConfig.getFileSavePath(), new DownloadCallback() {
                                @Override
                                public void onProgress(int progress) {
                                    // The reported value is shown against the max of 100 set
                                    // above.
                                    progressDialog.setProgress(progress);
                                }

                                @Override
                                public void onCompleted() {
                                    progressDialog.dismiss();
                                    installApk(mUpdateConfig.getFileSavePath());
                                }

                                @Override
                                public void onError() {
                                    progressDialog.dismiss();
                                    // Reopening the prompt keeps a mandatory update on screen so
                                    // the user can retry; an optional update simply ends.
                                    if (AppUtils.getVersionCode(mContext) < mUpdateConfig.getUpdateVersionMin()) {
                                        DownlandDialog.this.show();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void permissionDenied(@NonNull String[] permission) {

                    }
                });
            }
        });

    }

    //对话框宽度为屏幕宽度的75%，居中显示
    private void setWidth() {
        // Sizes the window to 75% of the full screen width and centers it, so a 1080-pixel-wide
        // screen gives an 810-pixel dialog.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (getScreenWidth(getContext()) * 0.75f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Returns the real display width including system decorations on API 17 and above, and the
     * app-usable size on older devices. If no WindowManager is available, it returns the resource
     * display metrics width.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    private void installApk(String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Opens the file with the package-archive MIME type so the system installer handles it.
        i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    private void toMarket() {
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme targets this app's own package listing; startActivity throws
        // ActivityNotFoundException if no activity handles it.
        localIntent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
        mContext.startActivity(localIntent);
    }
}
