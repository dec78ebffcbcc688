package com.dorvinia.dorratra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The host's "am start", run by ./am: launches the app from its manifest, opens the activity named
 * (default: the launcher) with the extras given, then runs the steps given (--click ID, --back),
 * following each activity the app starts. Each screen is saved as a PNG under target/screenshots/
 * and its visible texts are printed. Arguments come in the system property am.args.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmStart {
    private int shots;

    @Test
    public void start() throws Exception {
        Context context = Host.install();
        Deque<String> args = new ArrayDeque<>(Arrays.asList(System.getProperty("am.args", "").trim().split("\\s+")));
        args.remove("start");
        args.remove("");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Deque<String[]> steps = new ArrayDeque<>();
        while (!args.isEmpty()) {
            String option = args.poll();
            switch (option) {
                case "-n":
                    String name = args.poll();
                    name = name.contains(".") ? name.replaceFirst("^\\.", context.getPackageName() + ".")
                            : context.getPackageName() + ".main." + name;
                    intent = new Intent().setClassName(context, name);
                    break;
                case "--es": intent.putExtra(args.poll(), args.poll()); break;
                case "--ez": intent.putExtra(args.poll(), Boolean.parseBoolean(args.poll())); break;
                case "--ei": intent.putExtra(args.poll(), Integer.parseInt(args.poll())); break;
                case "--el": intent.putExtra(args.poll(), Long.parseLong(args.poll())); break;
                case "--click": steps.add(new String[]{option, args.poll()}); break;
                case "--back": steps.add(new String[]{option}); break;
                default: throw new IllegalArgumentException("unknown option " + option);
            }
        }
        Activity activity = launch(intent);
        for (String[] step : steps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a person's pace: tap guards let it through
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (step[0].equals("--back")) {
                if (dialog != null && dialog.isShowing()) dialog.onBackPressed(); else activity.onBackPressed();
            } else {
                int id = context.getResources().getIdentifier(step[1], "id", context.getPackageName());
                View view = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                        ? dialog.findViewById(id) : activity.findViewById(id);
                if (view == null) throw new IllegalArgumentException("no view " + step[1] + " on screen");
                view.performClick();
            }
            System.out.println("am: " + String.join(" ", step));
            Host.idleFor(1000);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(context.getPackageName())) {
                activity = launch(next);
            } else {
                if (next != null) System.out.println("am: started " + next);
                show(activity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        System.out.println("am: starting " + intent + " " + intent.getExtras());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        Host.idleFor(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // animations run their course
        Host.idleFor(200);
        String name = ++shots + "-" + activity.getClass().getSimpleName();
        System.out.println("am: screen " + Host.screenshot(activity, name) + " texts " + Host.visibleTexts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View decor = dialog.getWindow().getDecorView();
            System.out.println("am: dialog " + Host.screenshot(decor, name + "-dialog") + " texts " + Host.visibleTexts(decor));
        }
    }
}
