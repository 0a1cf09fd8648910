/*
 * Runs the app inside Robolectric and drives it from the command line. main hands its arguments to
 * the JUnit-run start() through a system property. start() parses leading options, launches the
 * activity and runs each comma-separated call through call(), which matches a public method by
 * name and by what arguments() can convert, then hands the outcome to report(). report() drains
 * the main looper and prints only what changed since its previous run, tracked in toasts, dialogs
 * and permissions. Calls run in order, each after the previous one has gone quiet.
 */
package com.dallania.sdkbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dallania.sdkbridge.order.OrderRequestTask;
import com.unity3d.player.UnityPlayer;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import orderservice.OrderService;

/**
 * The start: does Unity's part under Robolectric. It launches the activity (MainActivity unless
 * -a names another), starts the order service stand-in and points OrderRequestTask._domain at it,
 * then makes the calls given on the command line, separated by a lone ",": a method of the
 * activity, or Class.method of a class under com.dallania.sdkbridge (on its getInstance() when
 * not static), with string arguments. After each call it lets the app run until quiet and prints
 * the return value, new toasts and dialogs; a started activity is launched and a permission
 * request is answered with a denial, as a user would. -png FILE saves the top window.
 * It is not a test: ./start runs it through JUnit only to get Robolectric's sandbox.
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityStart {
    /**
     * Prefix with its trailing dot, so that "order.OrderManager" becomes a full class name.
     */
    static final String PACKAGE = "com.dallania.sdkbridge.";

    public static void main(String[] args) {
        // JUnitCore passes no arguments to a test, so they travel joined by newlines and start()
        // splits them back with limit -1, which keeps empty trailing arguments.
        System.setProperty("unity.start.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(UnityStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exit status is 0 only when start() finished without throwing; each failure's trace is
        // printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * unity is the first launched activity and the only one whose permission requests are
     * answered; top is the latest launched one and is what -png draws.
     */
    Activity unity;
    Activity top;
    /**
     * Toasts and dialogs already printed, so report() prints only newer ones.
     */
    int toasts;
    int dialogs;
    /**
     * The permission request already denied, compared by identity so one request is never answered
     * twice.
     */
    ShadowActivity.PermissionsRequest permissions;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        String line = System.getProperty("unity.start.args", "");
        // "".split would give one empty word, so no arguments map to an empty list instead.
        List<String> words = new ArrayList<>(line.isEmpty() ? List.of() : Arrays.asList(line.split("\n", -1)));
        String activity = "com.dallania.cuterunnercmge.MainActivity";
        String png = null;
        // An option needs a value after it, so a lone last word such as "-png" is read as a call;
        // options are taken only before the first call word.
        while (words.size() > 1 && words.get(0).startsWith("-")) {
            String option = words.remove(0);
            if (option.equals("-a")) {
                activity = words.remove(0);
            } else if (option.equals("-png")) {
                png = words.remove(0);
            } else {
                throw new IllegalArgumentException("unknown option " + option);
            }
        }
        OrderService service = new OrderService();
        // Set before launching, so order requests made while the activity starts already reach
        // this service.
        OrderRequestTask._domain = service.start();
        System.out.println("order service stand-in at " + OrderRequestTask._domain);
        unity = launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), activityClass(activity)));
        // Settles the launch itself and prints its toasts, dialogs and started activities before
        // any call runs.
        report(null, false);
        List<String> call = new ArrayList<>();
        for (String word : words) {
            if (!word.equals(",")) {
                call.add(word);
            } else if (!call.isEmpty()) {
                call(call);
                call.clear();
            }
        }
        // The last call has no comma after it.
        if (!call.isEmpty()) {
            call(call);
        }
        if (png != null) {
            // Draws the decor view of top at its laid-out size into an ARGB bitmap and writes it
            // as PNG.
            View window = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + top.getClass().getSimpleName() + " to " + png);
        }
        service.stop();
    }

    /**
     * A name with a dot is taken as a full class name; otherwise the three packages are tried in
     * order and the first existing class wins, whether or not it is an activity.
     */
    static String activityClass(String name) {
        if (name.contains(".")) {
            return name;
        }
        for (String pkg : new String[] {"com.dallania.cuterunnercmge.", PACKAGE, PACKAGE + "order."}) {
            try {
                return Class.forName(pkg + name).getName();
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new IllegalArgumentException("no activity " + name);
    }

    Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException for a class that is not an Activity; using the
        // intent's component lets started intents from report() come through here too.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        top = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("launched " + type.getName());
        return top;
    }

    void call(List<String> words) throws Exception {
        System.out.println("> " + String.join(" ", words));
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        // By default calls go to the activity the app registered as current, which may differ from
        // top.
        Object target = UnityPlayer.currentActivity;
        Class<?> type = target.getClass();
        int dot = name.lastIndexOf('.');
        // A dot after the first character means Class.method relative to the package, e.g.
        // "order.OrderManager.checkOrder" targets com.dallania.sdkbridge.order.OrderManager;
        // target becomes null so static methods are invoked on no instance.
        if (dot > 0) {
            type = Class.forName(PACKAGE + name.substring(0, dot));
            name = name.substring(dot + 1);
            target = null;
        }
        for (Method method : type.getMethods()) {
            // Only public methods, inherited ones included, are considered; the first that matches
            // by name and whose parameters arguments() can fill is called.
            Object[] values = method.getName().equals(name) ? arguments(method.getParameterTypes(), args) : null;
            if (values != null) {
                // Instance methods on a named class run on its static getInstance(), fetched at
                // most once per call.
                if (target == null && !Modifier.isStatic(method.getModifiers())) {
                    target = type.getMethod("getInstance").invoke(null);
                }
                Object result;
                try {
                    result = method.invoke(target, values);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Only exceptions thrown by the called method are caught here; the app is
                    // still settled and the run goes on with the next call, while a bad number or
                    // missing getInstance escapes and fails the run.
                    System.out.println("threw " + e.getCause());
                    report(null, false);
                    return;
                }
                // void methods print no "=" line; any other return type prints its value, null
                // included.
                report(result, method.getReturnType() != void.class);
                return;
            }
        }
        // No public method of that name accepted exactly these words.
        throw new IllegalArgumentException("no method " + name + " taking " + args.size() + " arguments on " + type.getName());
    }

    /** The arguments for these parameters, or null when they do not fit. */
    Object[] arguments(Class<?>[] parameters, List<String> args) {
        // An Activity parameter takes the current activity without using a word, a String[] last
        // parameter takes every remaining word, and every other parameter takes one word.
        Object[] values = new Object[parameters.length];
        int next = 0;
        for (int i = 0; i < parameters.length; i++) {
            Class<?> p = parameters[i];
            if (p == Activity.class) {
                values[i] = UnityPlayer.currentActivity;
            } else if (p == String[].class && i == parameters.length - 1) {
                values[i] = args.subList(next, args.size()).toArray(new String[0]);
                next = args.size();
            } else if (next >= args.size()) {
                return null;
            } else {
                String arg = args.get(next++);
                // int, long, double and boolean are parsed; Boolean.valueOf gives false for
                // anything but "true" in any case, and other parameter types receive the raw
                // string.
                values[i] = p == int.class ? Integer.valueOf(arg) : p == long.class ? Long.valueOf(arg)
                        : p == double.class ? Double.valueOf(arg) : p == boolean.class ? Boolean.valueOf(arg) : arg;
            }
        }
        // Unused words reject the method, so the word count must match exactly unless a String[]
        // takes the rest.
        return next == args.size() ? values : null;
    }

    /** Runs the main looper and background work until quiet, then prints what the call left. */
    void report(Object result, boolean hasResult) throws Exception {
        long quietSince = System.currentTimeMillis();
        // Returns only after 1500 ms in which the main looper had nothing to run; work found at 0
        // ms and 400 ms makes it return near 1900 ms.
        while (System.currentTimeMillis() - quietSince < 1500) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            // Gives background threads time to post their results to the main looper.
            Thread.sleep(20);
        }
        if (hasResult) {
            System.out.println("= " + result);
        }
        // Only the latest toast's text is printed, even when a call showed several.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Starts at the count already printed; an AlertDialog shows its title and message, any
        // other dialog its toString.
        for (Dialog dialog : shown.subList(dialogs, shown.size())) {
            System.out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle()
                    + " " + shadowOf((AlertDialog) dialog).getMessage() : dialog)
                    + (dialog.isShowing() ? " (showing)" : " (closed)"));
        }
        dialogs = shown.size();
        Intent started;
        // Drains every started intent: one with a component is launched and settled in turn, which
        // can print and launch more, and any other is only printed.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (started.getComponent() != null) {
                launch(started);
                report(null, false);
            } else {
                System.out.println("started " + started);
            }
        }
        // With no request, or the one already denied, nothing happens; a new one gets every
        // permission denied on unity, and settling afterwards catches any further request.
        if (shadowOf(unity).getLastRequestedPermission() != permissions) {
            permissions = shadowOf(unity).getLastRequestedPermission();
            System.out.println("permissions requested: " + Arrays.toString(permissions.requestedPermissions) + ", the user denies");
            int[] denied = new int[permissions.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            unity.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, denied);
            report(null, false);
        }
    }
}
