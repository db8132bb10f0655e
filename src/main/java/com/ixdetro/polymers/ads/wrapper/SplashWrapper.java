/*
 * Runs a splash-screen ad. It keeps weak references to the host activity, the ad container and a
 * skip label it adds itself. It may ask for permissions, then starts a countdown and registers a
 * callback with the manager's setUpAfterLoadServerInfo. In that callback it builds a rotated
 * platform list and tries the platforms one at a time through realLoad. realLoad moves on to the
 * next entry when a platform has no model or its load fails, and calls onAllAdFailed once the list
 * runs out. The countdown updates the skip label and closes the splash when it finishes, but only
 * while the splash activity is in the foreground. A lifecycle callback covers the case where the
 * activity resumes after the countdown has already ended. Subclasses only supply
 * getDisplayMaxMills.
 */
package com.ixdetro.polymers.ads.wrapper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetro.polymers.ads.ADTool;
import com.ixdetro.polymers.ads.R;
import com.ixdetro.polymers.ads.configs.ADConfig;
import com.ixdetro.polymers.ads.configs.ADOnlineConfig;
import com.ixdetro.polymers.ads.listener.OnSplashListener;
import com.ixdetro.polymers.ads.models.ADModelProvider;
import com.ixdetro.polymers.ads.models.ADSplashModel;
import com.ixdetro.polymers.ads.utils.CountThread;
import com.ixdetro.polymers.ads.utils.LogUtils;
import com.ixdetro.polymers.ads.utils.MainHandler;
import com.zentabex.baseutils.MeasureUtil;
import com.zentabex.baseutils.permission.OnPermissionListener;
import com.zentabex.baseutils.permission.PermissionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SplashWrapper {

  /**
   * Adds one to the display maximum: 5 gives 6, and startCountDown turns that into a 6000 ms
   * count. onCount caps the shown value with Math.min, so the extra unit never appears on the
   * label.
   */
  private int getDelayTotalMills() {
    return getDisplayMaxMills() + 1;
  }

  /**
   * Static, so every instance and every getConfig call share one rotation counter for the platform
   * order.
   */
  private static int sIndex = 0;

  /**
   * 获取广告配置 包装器
   * 调整 优先级 避免每次都从第一个开始
   */
  @NonNull
  public final ADConfig getConfig() {
    Map<String, String> appKeyMap = ADTool.getADTool().getManager().getAppKeyMap();
    Map<String, String> subKeyMap = ADTool.getADTool().getManager().getSubKeyMap(0);
    // The sort order is copied into a new ArrayList, so ADConfig is not handed the manager's own
    // list object.
    List<String> pList = new ArrayList<>(ADTool.getADTool().getManager().getSplashSort());
    boolean hasAd = ADTool.getADTool().getManager().hasAd();
    // The counter wraps to 0 only after it exceeds the list size. With three platforms it runs 1,
    // 2, 3, 0, 1, and so on, and 3 rotates the list fully back to its starting order, the same as
    // 0.
    sIndex++;
    if (sIndex > pList.size()) {
      sIndex = 0;
    }
    ADConfig adConfig = new ADConfig().setHasAD(hasAd).setPlatformList(pList).setAppKey(appKeyMap).setSubKey(subKeyMap);
    // The result of moveFirstToLast is reassigned each pass. With [A, B, C] and sIndex 2, this
    // yields [C, A, B].
    for (int i = 0; i < sIndex; i++) {
      adConfig = adConfig.moveFirstToLast();
    }
    return adConfig;
  }

  //获取寄存数据
  private WeakReference<Activity> mActivityRef;
  /**
   * mContainerRef holds the group the ad is rendered into, not the container that holds the skip
   * label. The weak references do not keep these views or the activity from being garbage
   * collected.
   */
  private WeakReference<ViewGroup> mContainerRef;
  private WeakReference<TextView> mTextRef;

  @SuppressLint("DefaultLocale")
  private void startCountDown(@Nullable final OnSplashListener mListener) {
    // Assuming a display maximum of 5, the count starts at 6000 with a 1000 rate and a -1000 sum.
    // CountThread receives the activity's weak reference, not the activity itself.
    final CountThread countThread = new CountThread(mActivityRef).setCount(getDelayTotalMills() * 1000).setRate(1000).setSum(-1000);
    countThread.setOnCountListener(new CountThread.OnCountListener() {
      @Override
      public void onCount(final long count) {
        final TextView countTextView = getValidSkipTextView();
        if (countTextView != null) {
          // Integer division turns milliseconds into whole units, floored at 0. View.post applies
          // the text on the UI thread, and Math.min keeps a 6 from showing above a maximum of 5.
          final long time = Math.max(0, (int)count / 1000);
          countTextView.post(new Runnable() {
            @Override
            public void run() {
              countTextView.setText(String.format(countTextView.getContext().getString(R.string.sdk_ad_cancel), Math.min(time,getDisplayMaxMills())));
            }
          });
        }
      }

      @Override
      public void onFinish() {
        MainHandler.getInstance().post(new Runnable() {
          @Override
          public void run() {
            // Closes only if the activity is alive, not finishing and in the foreground. Otherwise
            // nothing happens here, and onActivityResumed performs the close once the splash
            // returns.
            if (mListener != null && mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing() && isForeground) {
              mListener.closeSplash();
            }
          }
        });
      }
    });
    if (mActivityRef != null && mActivityRef.get() != null) {
      final Activity hostActivity = mActivityRef.get();
      // The callback is registered on the Application, so it receives events for every activity. A
      // resume counts as the splash when the local class name matches, which means any instance of
      // the same class qualifies.
      hostActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
          Activity splashActivity = mActivityRef.get();
          if (splashActivity != null && activity.getLocalClassName().equals(splashActivity.getLocalClassName())) {
            isForeground = true;
            //如果倒计时已结束并且页面已回到前台则直接调用关闭动作
            if (countThread.isFinish()) {
              if (mListener != null && mActivityRef != null && mActivityRef.get() != null && !mActivityRef.get().isFinishing()) {
                mListener.closeSplash();
              }
            }
          }
        }

        @Override
        public void onActivityPaused(Activity activity) {
          // Any activity's pause clears the flag, not only the splash activity's.
          isForeground = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
          // Compared by identity with the captured host. The callback holds hostActivity strongly
          // until it unregisters itself here.
          if (activity == hostActivity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
          }
        }
      });

    }
    // Started only after the lifecycle callback is registered, so a resume that comes after the
    // count finishes is not missed.
    countThread.start();
  }

  public void loadSplash(@NonNull Activity activity, @NonNull ViewGroup viewGroup, @NonNull final ViewGroup container, @NonNull final OnSplashListener onSplashListener) {
    // viewGroup receives the ad, while container receives the skip label that addCountTextView
    // creates.
    mActivityRef = new WeakReference<Activity>(activity);
    mContainerRef = new WeakReference<ViewGroup>(viewGroup);
    mTextRef = new WeakReference<TextView>(addCountTextView(container, onSplashListener));
    // The brand check lowercases Build.BRAND. Granted and denied both lead to loadAd, so the
    // permission result never blocks loading.
    if (!Build.BRAND.toLowerCase().equals("vivo")) {
      // 动态申请权限:写SD、读取手机状态、粗略定位
      PermissionUtil.request(activity, new String[]{
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.READ_PHONE_STATE,
              Manifest.permission.ACCESS_COARSE_LOCATION
      }, new OnPermissionListener() {
        @Override
        public void permissionGranted(@NonNull String[] permission) {
          loadAd(onSplashListener);
        }

        @Override
        public void permissionDenied(@NonNull String[] permission) {
          loadAd(onSplashListener);
        }
      });
    } else {
      //VIVO手机不申请权限,直接加载广告
      loadAd(onSplashListener);
    }
  }

  /**
   * Starts false, so a finishing countdown closes nothing until a matching onActivityResumed sets
   * it.
   */
  private boolean isForeground = false;

  //加载广告
  private void loadAd(@NonNull final OnSplashListener onSplashListener) {
    //开启倒计时
    startCountDown(onSplashListener);
    // The countdown is already running at this point. The splash therefore closes on schedule even
    // if the config callback or every ad never completes.
    ADTool.getADTool().getManager().setUpAfterLoadServerInfo(new ConfigWrapper.OnAdConfListener() {
      @Override
      public void onADConf() {
        // The config callback can arrive after the page has finished. In that case it returns
        // without calling the listener at all.
        Activity act = getValidActivity();
        if(act == null){
          LogUtils.e("当前页面已被销毁");
          return;
        }

        ADConfig mADConfig = getConfig();
        // Loading needs both a remaining platform and ads enabled. Otherwise onAllAdFailed fires,
        // and the log line is written only in the disabled case.
        if (mADConfig.hasNext() && mADConfig.hasAD()) {
          realLoad(mADConfig, onSplashListener);
        } else {
          if (!mADConfig.hasAD()) {
            LogUtils.e("开屏广告已被禁用,请检查在线配置");
          }
          onSplashListener.onAllAdFailed();
        }
      }
    });

  }


  @Nullable
  private Activity getValidActivity(){
    if(mActivityRef != null){
      Activity activity = mActivityRef.get();
      if(activity != null && !activity.isFinishing()){
        return activity;
      }
    }
    return null;
  }

  @Nullable
  private ViewGroup getValidViewGroup(){
    if(mContainerRef == null){
      return null;
    }else{
      return mContainerRef.get();
    }
  }

  @Nullable
  private TextView getValidSkipTextView() {
    if (mTextRef == null) {
      return null;
    } else {
      return mTextRef.get();
    }
  }

  private void realLoad(@NonNull final ADConfig mADConfig, @NonNull final OnSplashListener onSplashListener) {
    // Each call takes the next entry from the shared config. Across recursive calls this works
    // through the rotated list until next returns an empty string.
    String sortStr = mADConfig.next();
    if (TextUtils.isEmpty(sortStr)) {
      onSplashListener.onAllAdFailed();
    } else {
      ADOnlineConfig adOnlineConfig = new ADOnlineConfig();
      adOnlineConfig.appKey = mADConfig.getAppKey(sortStr);
      adOnlineConfig.subKey = mADConfig.getSubKey(sortStr);
      adOnlineConfig.adStyle = 0;
      final ADSplashModel adSplashModel = ADModelProvider.get().getSplashModel(sortStr, adOnlineConfig);
      // A platform with no splash model is skipped by recursing at once on the same thread.
      if (adSplashModel == null) {
        realLoad(mADConfig, onSplashListener);
      } else {
        // onAdWillLoad fires before the post. If the activity or the ad group is gone when the
        // runnable runs, nothing is loaded for this attempt and no further listener call follows.
        onSplashListener.onAdWillLoad(sortStr);
        //加载广告
        MainHandler.getInstance().post(new Runnable() {
          @Override
          public void run() {
            final Activity activity = getValidActivity();
            final ViewGroup viewGroup = getValidViewGroup();
            if(activity != null && viewGroup != null){
              adSplashModel.loadSplashAD(activity, viewGroup, new ADSplashModel.SplashCallBack() {

                @Override
                public void onAdDisplay(String platform) {
                  onSplashListener.onAdDisplay(platform);
                }

                @Override
                public void onAdClicked(String platform) {
                  onSplashListener.onAdClicked(platform);
                }

                @Override
                public void onAdFailed(String platform, int errorCode, String errorMsg) {
                  onSplashListener.onAdFailed(platform, errorCode, errorMsg);
                  // The failure is reported first, then the same config is reused so the next
                  // platform in the order is tried.
                  realLoad(mADConfig, onSplashListener);
                }

                @Override
                public void onAdClosed(String platform) {
                  onSplashListener.onAdClosed(platform);
                }
              });
            }
          }
        });
      }
    }
  }

  /**
   * 默认最大展示时间
   *
   * @return 展示时长
   */
  @IntRange(from = 3, to = 5)
  protected abstract int getDisplayMaxMills();

  /**
   * The view is added to the container before any layout setup. This lets the ConstraintSet clone
   * include it, and the id R.id.text_skip is what its constraints refer to. A click closes the
   * splash at once, whatever state the countdown is in.
   */
  private TextView addCountTextView(@NonNull final ViewGroup container, @NonNull final OnSplashListener onSplashListener) {
    final Context context = container.getContext();
    final TextView countTextView = new TextView(context);
    countTextView.setId(R.id.text_skip);
    container.addView(countTextView);
    countTextView.setBackgroundResource(R.drawable.sdk_ad_count_cancel);
    countTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    countTextView.setMinHeight(MeasureUtil.dp2px(context, 32));
    countTextView.setMinWidth(MeasureUtil.dp2px(context, 86));
    countTextView.setGravity(Gravity.CENTER);
    countTextView.setText(String.format(countTextView.getContext().getString(R.string.sdk_ad_cancel), 5));
    countTextView.setTextColor(Color.BLACK);
    countTextView.setPadding(MeasureUtil.dp2px(context, 12), MeasureUtil.dp2px(context, 4), MeasureUtil.dp2px(context, 12), MeasureUtil.dp2px(context, 4));
    countTextView.setClickable(true);
    countTextView.setFocusable(true);
    countTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSplashListener.closeSplash();
      }
    });
    // Each supported parent gets top-right placement with margins of 6 dp on the right and 16 dp
    // on top. Any other container keeps whatever params addView assigned.
    if (container instanceof RelativeLayout) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      params.rightMargin = MeasureUtil.dp2px(context, 6);
      params.topMargin = MeasureUtil.dp2px(context, 16);
      countTextView.setLayoutParams(params);
    } else if (container instanceof FrameLayout) {
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.END | Gravity.TOP;
      params.rightMargin = MeasureUtil.dp2px(context, 6);
      params.topMargin = MeasureUtil.dp2px(context, 16);
      countTextView.setLayoutParams(params);
    } else if (container instanceof LinearLayout) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.END | Gravity.TOP;
      params.rightMargin = MeasureUtil.dp2px(context, 6);
      params.topMargin = MeasureUtil.dp2px(context, 16);
      countTextView.setLayoutParams(params);
    } else if (container instanceof ConstraintLayout) {
      ConstraintSet constraintSet = new ConstraintSet();
      constraintSet.clone((ConstraintLayout) container);
      constraintSet.constrainWidth(countTextView.getId(), ConstraintSet.WRAP_CONTENT);
      constraintSet.constrainHeight(countTextView.getId(), ConstraintSet.WRAP_CONTENT);
      // In connect, 0 is ConstraintSet.PARENT_ID, so the label is pinned to the parent's end and
      // top edges.
      constraintSet.connect(countTextView.getId(), ConstraintSet.END, 0, ConstraintSet.END, MeasureUtil.dp2px(context, 6));
      constraintSet.connect(countTextView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, MeasureUtil.dp2px(context, 16));
      constraintSet.applyTo((ConstraintLayout) container);
    }
    return countTextView;
  }

}
