/*
 * The start, standing in for the device and the game's C++ side: runs the app under Robolectric
 * from the manifest, then calls CallJava one request a line from REQUEST_FILE
 * (<CallJava method>|<code>|<arg>|...). Usage: Start REQUEST_FILE [QUALIFIERS, e.g. de-rDE]
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.measurement.AppMeasurementService;

import java.lang.reflect.Method;
import java.nio.file.*;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.requests", args[0]);
        System.setProperty("start.qualifiers", args.length > 1 ? args[1] : "");
        JUnitCore.main(Start.class.getName());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        Locale.setDefault(app.getResources().getConfiguration().getLocales().get(0));
        ShadowLog.stream = System.out;
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        AppsFlyerLib.getInstance().setDebugLog(true);
        // Grants every permission the manifest requests up front, where a device asks the user for
        // runtime permissions.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent measurement = new Intent("com.google.android.gms.measurement.START");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
                Robolectric.buildService(AppMeasurementService.class).create().get().onBind(measurement));
        // Alarms fire by themselves once the shadow clock reaches them, instead of being delivered
        // by the system.
        ShadowAlarmManager.setAutoSchedule(true);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.requests")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("request: " + line);
            String[] parts = line.split("\\|", -1);
            for (Method method : CallJava.class.getMethods()) {
                if (method.getName().equals(parts[0])) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] args = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        String part = parts[i + 1];
                        args[i] = types[i] == int.class ? Integer.valueOf(part)
                                : types[i] == float.class ? Float.valueOf(part) : part;
                    }
                    method.invoke(null, args);
                }
            }
            CountDownLatch glThread = new CountDownLatch(1);
            activity.runOnGLThread(glThread::countDown);
            glThread.await(5, TimeUnit.SECONDS);
        }
        // the SDKs' workers post back to the main thread
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        long last = ShadowSystem.currentTimeMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            last = Math.max(last, alarm.getTriggerAtMs());
        }
        // Moves the shadow clock one second past the latest alarm at once, rather than waiting in
        // real time, so every reminder set has fired before notifications are printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(last - ShadowSystem.currentTimeMillis() + 1000));
        for (StatusBarNotification shown : shadowOf(app.getSystemService(NotificationManager.class)).getActiveNotifications()) {
            Bundle extras = shown.getNotification().extras;
            System.out.println("notification: id " + shown.getId() + ", title \"" + extras.get(Notification.EXTRA_TITLE)
                    + "\", text \"" + extras.get(Notification.EXTRA_TEXT) + "\"");
        }
    }
}
