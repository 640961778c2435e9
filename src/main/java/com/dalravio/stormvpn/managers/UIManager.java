/*
 * Static helpers that connect UI actions to the ad layer and to a few system intents. Each ad
 * method follows one path: if AdHelper reports the unit ready it is shown at once, otherwise it is
 * loaded and then shown from the load callback, so callers need no separate load step. showVideo
 * adds a reward on top of that path: a completed video grants one hour of basic time through
 * UserManager, reports the outcome on a progress HUD and sends an analytics event at each stage.
 * The other methods build share and feedback-email intents and probe whether a host answers over
 * HTTPS.
 */
package com.dalravio.stormvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ad.AdConstant;
import com.dalravio.stormvpn.ad.AdHelper;
import com.dalravio.stormvpn.utils.DeviceUtils;
import com.dalravio.stormvpn.utils.DisplayUtils;
import com.dalravio.stormvpn.utils.StringUtils;
import com.dalravio.stormvpn.utils.SystemUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UIManager {

    public static void hideAdWithType(AdConstant.AdUnitType type) {
        AdHelper.getInstance().hideAdWithType(type);
    }

    /**
     * The container is put in the extra map under "template" only when it is non-null. A null
     * container still lets the ad show, just without a template view.
     */
    public static void showAdWithType(AdConstant.AdUnitType type, ViewGroup adContainer, AdConstant.ICompletedListener completedListener) {
        Map<String, Object> extra = new HashMap<>();
        if (adContainer != null) {
            extra.put("template", adContainer);
        }
        if (AdHelper.getInstance().isReadyWithType(type)) {
            AdHelper.getInstance().showAdWithType(type, extra, completedListener);
        } else {
            AdHelper.getInstance().loadAdWithType(type, extra,
                    loaded -> {
                        if (!loaded) {
                            if (completedListener != null) {
                                completedListener.complete(false);
                            }
                            return;
                        }
                        AdHelper.getInstance().showAdWithType(type, extra, completedListener);
                    });
        }
    }

    /**
     * The container must be non-null, because its context is read for the status bar height before
     * any ad call.
     */
    public static void showBanner(ViewGroup bannerContainer) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("vg", bannerContainer);
        // The bottom margin is 35 plus the status bar height, so a status bar height of 24 gives
        // 59, in whatever unit DisplayUtils returns.
        extra.put("bottomMargin", 35 + DisplayUtils.getStatusBarHeight(bannerContainer.getContext()));
        if (AdHelper.getInstance().isReadyWithType(AdConstant.AdUnitType.Banner)) {
            // The show and load callbacks are empty, so the caller is never told whether the
            // banner appeared.
            AdHelper.getInstance()
                    .showAdWithType(AdConstant.AdUnitType.Banner,
                            extra,
                            loaded -> {
                            });
        } else {
            AdHelper.getInstance()
                    .loadAdWithType(AdConstant.AdUnitType.Banner,
                            extra,
                            loaded -> {
                                // A failed banner load ends here with no retry and no report.
                                if (!loaded) {
                                    return;
                                }
                                AdHelper.getInstance().showAdWithType(AdConstant.AdUnitType.Banner,
                                        extra,
                                        shown -> {
                                        });
                            });
        }
    }

    public static void showVideo(Context context) {
        // One HUD instance serves the whole flow: the spinner while loading, then the success or
        // error status.
        SVProgressHUD progressHUD = new SVProgressHUD(context);
        // playSucTemplate is a format string whose single argument is the granted time, formatted
        // by StringUtils.
        String playSucTemplate = context.getString(R.string.ad_play_suc);
        String playFailTip = context.getString(R.string.ad_play_fail);
        String loadFailTip = context.getString(R.string.ad_unavailable);

        TrackManager.getInstance().track("play_video_start", null);

        // A ready video is shown without the spinner. Otherwise the spinner covers the load, and
        // both branches then apply the same reward handling.
        if (AdHelper.getInstance().isReadyWithType(AdConstant.AdUnitType.Video)) {
            AdHelper.getInstance()
                    .showAdWithType(AdConstant.AdUnitType.Video,
                            null,
                            new AdConstant.ICompletedListener() {
                                @Override
                                public void complete(boolean isSuccess) {
                                    if (isSuccess) {
                                        TrackManager.getInstance().track("play_video_succ", null);
                                        // 3600 seconds is one hour of basic time. addBasicTime
                                        // counts it from now if basic time has expired, or from
                                        // the current expiry otherwise, and then restarts the
                                        // countdown.
                                        long addTime = 3600L;
                                        UserManager.getInstance().addBasicTime(addTime);
                                        String tip = StringUtils.formatTimeWithSeconds(context, addTime);
                                        progressHUD.showSuccessWithStatus(String.format(playSucTemplate, tip));
                                    } else {
                                        TrackManager.getInstance().track("play_video_cancel", null);
                                        progressHUD.showErrorWithStatus(playFailTip);
                                    }
                                }
                            });
        } else {
            // The spinner stays up until the load callback. It is dismissed at once there, so the
            // error or success status that follows replaces it.
            progressHUD.show();
            AdHelper.getInstance()
                    .loadAdWithType(AdConstant.AdUnitType.Video,
                            null,
                            new AdConstant.ICompletedListener() {
                                @Override
                                public void complete(boolean isSuccess) {
                                    progressHUD.dismissImmediately();
                                    if (!isSuccess) {
                                        // "play_video_fail" marks a video that could not be
                                        // loaded. "play_video_cancel" marks a video that was shown
                                        // but did not complete.
                                        TrackManager.getInstance().track("play_video_fail", null);
                                        progressHUD.showErrorWithStatus(loadFailTip);
                                        return;
                                    }
                                    AdHelper.getInstance().showAdWithType(AdConstant.AdUnitType.Video,
                                            null,
                                            new AdConstant.ICompletedListener() {
                                                @Override
                                                public void complete(boolean isSuccess) {
                                                    if (isSuccess) {
                                                        TrackManager.getInstance().track("play_video_succ", null);
                                                        // This reward block repeats the one in the ready
                                                        // branch, so the amount or messages must be changed
                                                        // in both places.
                                                        long addTime = 3600L;
                                                        UserManager.getInstance().addBasicTime(addTime);
                                                        String tip = StringUtils.formatTimeWithSeconds(context, addTime);
                                                        progressHUD.showSuccessWithStatus(String.format(playSucTemplate, tip));
                                                    } else {
                                                        TrackManager.getInstance().track("play_video_cancel", null);
                                                        progressHUD.showErrorWithStatus(playFailTip);
                                                    }
                                                }
                                            });
                                }
                            });
        }
    }

    /**
     * Opens a chooser for sharing a fixed plain-text link. The chooser title is empty.
     */
    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://homepage.example/");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, ""));
    }

    public static void feedback(Context context) {
        Uri uri = Uri.parse("mailto:support@feedback.example");
        PackageManager pm = context.getPackageManager();
        // Finds apps that handle a mailto ACTION_SENDTO. This list only decides whether any mail
        // app exists at all.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, uri), 0);
        List<String> appNameList = new ArrayList<>();
        List<Intent> intentList = new ArrayList<>();
        for (ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName;
            // Several activities can belong to one package, so package names are de-duplicated.
            // getLaunchIntentForPackage can return null for a package with no launcher entry, and
            // that null still makes the list non-empty.
            if (!appNameList.contains(packageName)) {
                appNameList.add(packageName);
                intentList.add(pm.getLaunchIntentForPackage(packageName));
            }
        }

        if (!intentList.isEmpty()) {
            String[] cc = {"support@feedback.example"};
            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
            i.putExtra(Intent.EXTRA_CC, cc);

            String emailBody = context.getString(R.string.feed_back_tip);
            String emailSubject = context.getString(R.string.contact_us);
            // The subject is a fixed English string. The contact_us string is used only as the
            // chooser title.
            i.putExtra(Intent.EXTRA_SUBJECT, "Thanks for your feedback");
            i.putExtra(Intent.EXTRA_TEXT, emailBody);
            // The HTML extra carries a diagnostics block, with each line prefixed by "#": package
            // name with version code, brand, model, OS release, language and the device UUID.
            i.putExtra(Intent.EXTRA_HTML_TEXT, StringUtils.join(new String[]{
                    "\r\n\r\n",
                    "#" + SystemUtils.packageName(context) + '(' + SystemUtils.packageCode(context) + ")\r\n",
                    "#" + Build.BRAND + "\r\n",
                    "#" + Build.MODEL + "\r\n",
                    "#" + Build.VERSION.RELEASE + "\r\n",
                    "#" + Locale.getDefault().getLanguage() + "\r\n",
                    "#" + DeviceUtils.getUUID("YOUR_API_SECRET") + "\r\n"
            }));

            Intent intent = Intent.createChooser(i, emailSubject);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                Toast.makeText(context, R.string.toast_no_mailbox, Toast.LENGTH_LONG).show();
            }
        } else {
            // Shown when no installed app can handle mailto.
            Toast.makeText(context, R.string.toast_no_mailbox, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isOnline(String site) {

        try {
            String siteUrl = StringUtils.join(new String[]{"https://", site});
            URL url = new URL(siteUrl);
            url.openStream().close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }

}
