/*
 * Stand-in for Tencent Bugly's upgrade module (Beta). The settings BuglyDelegat writes are plain
 * fields; checkUpgrade only counts the checks asked for, as there is no upgrade server here.
 */
package com.tencent.bugly.beta;

import android.content.Context;

import java.io.File;

public class Beta {
    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static File storageDir;
    public static boolean showInterruptedStrategy;
    public static String strNetworkTipsCancelBtn;
    public static String strNetworkTipsConfirmBtn;
    public static String strNetworkTipsMessage;
    public static String strNetworkTipsTitle;
    public static String strNotificationClickToInstall;
    public static String strNotificationClickToRetry;
    public static String strNotificationClickToView;
    public static String strNotificationDownloadError;
    public static String strNotificationDownloadSucc;
    public static String strNotificationDownloading;
    public static String strNotificationHaveNewVersion;
    public static String strToastCheckUpgradeError;
    public static String strToastCheckingUpgrade;
    public static String strToastYourAreTheLatestVersion;
    public static String strUpgradeDialogCancelBtn;
    public static String strUpgradeDialogContinueBtn;
    public static String strUpgradeDialogFeatureLabel;
    public static String strUpgradeDialogFileSizeLabel;
    public static String strUpgradeDialogInstallBtn;
    public static String strUpgradeDialogRetryBtn;
    public static String strUpgradeDialogUpdateTimeLabel;
    public static String strUpgradeDialogUpgradeBtn;
    public static String strUpgradeDialogVersionLabel;

    public static Context context;
    public static int upgradeChecks;

    public static void init(Context context, boolean isManualInit) {
        Beta.context = context;
    }

    public static void checkUpgrade() {
        upgradeChecks++;
    }
}
