package com.j2.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Test helper: runs the app's screens as Android would and reads what they show. */
public final class AppHarness {

    private AppHarness() {
    }

    /** Points the app at a local web API and update server, then restarts it as a new process would. */
    public static void pointAt(String apiBaseUrl, String updateUrl) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("serverUrlConfig", Context.MODE_PRIVATE).edit()
                .putString("serverUrlKey", apiBaseUrl)
                .putString("updateManagementUrlKey", updateUrl)
                .commit();
        ((VoiceApplication) app).onCreate();
    }

    /**
     * Signs in as a user does: the launcher, then the sign-in screen with the number and password,
     * until the next screen starts. Returns that screen's intent (null if none started).
     */
    public static Intent signIn(String number, String password) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        return signInOn(open(waitForNextActivity(splash, 10000)), number, password);
    }

    /** Signs in on the shown sign-in screen; returns the next screen's intent (null if none started). */
    public static Intent signInOn(Activity signIn, String number, String password) {
        ((TextView) signIn.findViewById(com.j2.voice.R.id.editText_signIn_phone_number)).setText(number);
        ((TextView) signIn.findViewById(com.j2.voice.R.id.editText_signIn_password)).setText(password);
        signIn.findViewById(com.j2.voice.R.id.btn_sign_in_login).performClick();
        return waitForNextActivity(signIn, 10000);
    }

    /** Runs the main looper while real time passes, for timers and background tasks. */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity has started another one, or the time is up. */
    public static Intent waitForNextActivity(Activity from, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            runFor(50);
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the views that are shown. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown view whose text is the given one (case aside), or null. */
    public static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Whether the text reads against the nearest colour drawn behind it (the light theme's white
     * where none is): a contrast ratio of at least 3.
     */
    public static boolean readable(TextView text) {
        int behind = Color.WHITE;
        for (View view = text; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getBackground() instanceof ColorDrawable) {
                behind = ((ColorDrawable) view.getBackground()).getColor();
                break;
            }
        }
        double front = Color.luminance(text.getCurrentTextColor());
        double back = Color.luminance(behind);
        return (Math.max(front, back) + 0.05) / (Math.min(front, back) + 0.05) >= 3;
    }

    /** Draws the view into a PNG file (native graphics mode gives real pixels). */
    public static File screenshot(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
