/*
 * Robolectric tests that start MainActivity, then drive the NotificationSettings plugin by posting
 * a raw message to the WebView's androidBridge interface, the way page script would. Each test
 * inspects which settings screen was launched, and one also checks the JSON reply evaluated back
 * into the page. Setup registers a fake current WebView package before building the activity.
 */
package com.calvevan.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import com.getcapacitor.MessageHandler;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * filterEquals compares action and data but not extras, so this matches the details screen
     * whatever extras it carries.
     */
    private static final Intent DETAILS =
            new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.calvevan.app", null));
    private MainActivity activity;

    @Before
    public void start() {
        // Gives the WebView shadow a current package so activity setup finds one.
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120";
        ShadowWebView.setCurrentWebViewPackage(webView);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private ShadowWebView webView() {
        return shadowOf(activity.getBridge().getWebView());
    }

    /**
     * callbackId '7' is what the reply is later matched against.
     */
    private Intent open() {
        ((MessageHandler) webView().getJavascriptInterface("androidBridge")).postMessage(
                "{callbackId:'7',pluginId:'NotificationSettings',methodName:'open',options:{},type:'message'}");
        // The plugin call may run on a non-main looper, so every looper is drained before the main
        // one delivers the result.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsBridgeWithPluginAndPage() {
        assertNotNull(activity.getBridge().getPlugin("NotificationSettings"));
        assertEquals("https://localhost", webView().getLastLoadedUrl());
    }

    @Test
    public void opensNotificationSettingsAndResolves() {
        Intent started = open();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals("com.calvevan.app", started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        String answer = webView().getLastEvaluatedJavascript();
        // The evaluated script is the failure message, so a mismatch shows the whole reply.
        assertTrue(answer, answer.contains("\"callbackId\":\"7\"") && answer.contains("\"success\":true"));
    }

    @Test
    public void opensDetailsWithoutNotificationScreen() {
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(DETAILS, new ResolveInfo());
        // Starting an unresolvable intent now fails, so only the registered details intent can
        // open.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(DETAILS.filterEquals(open()));
        // Only one activity start is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensDetailsBeforeOreo() {
        int sdk = Build.VERSION.SDK_INT;
        // API 25 is below Oreo; the value persists statically, hence the restore below.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            assertTrue(DETAILS.filterEquals(open()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
