/*
 * Drives the app under Robolectric the way a person would at a device. start turns the arguments
 * into one launch intent and a queue of steps. For each step it acts on the front screen, then
 * checks what the step caused. A new in-app activity goes through launch, which pushes it onto
 * stack. A finishing activity goes through back, which pops it and resumes the one below.
 * Otherwise show records the same screen again. show and dialogOn decide whether a dialog, rather
 * than the activity, is the screen in front.
 */
package com.dorvinia.dorratra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The host's "am start", run by ./am: launches the app from its manifest, opens the activity named
 * (default: the launcher) with the extras given, then runs the steps given, following each activity
 * the app starts and going back down the stack to the one below when one finishes (with its result):
 * --click ID (ID:N clicks item N of the list ID), --text ID VALUE (ID _ is the first text field on
 * screen), --back, --wait SECONDS. --offline starts with no network. Each screen is saved as a PNG
 * under target/screenshots/ and its visible texts are printed. Arguments come in the system property
 * am.args, one to a line.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmStart {
    /**
     * Counts screenshots, so each file name starts with a rising number in the order the shots
     * were taken.
     */
    private int shots;
    /** The activities open, top first, each with the intent and request code that started it. */
    private final Deque<Screen> stack = new ArrayDeque<>();

    /**
     * started keeps the request code, and back delivers a result only when that code is zero or
     * more.
     */
    private record Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult started) {
    }

    @Test
    public void start() throws Exception {
        Context context = Host.install();
        // Arguments come one per line. An empty property splits into a single empty string, which
        // the second remove clears. Each remove drops only the first occurrence.
        Deque<String> args = new ArrayDeque<>(Arrays.asList(System.getProperty("am.args", "").trim().split("\n")));
        args.remove("start");
        args.remove("");
        // The default target is the package's launcher intent. -n replaces the whole intent, so
        // extras given before -n are lost.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Deque<String[]> steps = new ArrayDeque<>();
        while (!args.isEmpty()) {
            String option = args.poll();
            switch (option) {
                case "-n":
                    String name = args.poll();
                    // A name with a dot is a full class name, and a leading dot is replaced by the
                    // package name. A bare name goes into the package's main subpackage. With
                    // package p, ".x.A" gives p.x.A and "A" gives p.main.A.
                    name = name.contains(".") ? name.replaceFirst("^\\.", context.getPackageName() + ".")
                            : context.getPackageName() + ".main." + name;
                    intent = new Intent().setClassName(context, name);
                    break;
                // The key is polled before the value because Java evaluates arguments left to
                // right.
                case "--es": intent.putExtra(args.poll(), args.poll()); break;
                case "--ez": intent.putExtra(args.poll(), Boolean.parseBoolean(args.poll())); break;
                case "--ei": intent.putExtra(args.poll(), Integer.parseInt(args.poll())); break;
                case "--el": intent.putExtra(args.poll(), Long.parseLong(args.poll())); break;
                // Parsing ends before launch, so the first activity already starts with no active
                // network.
                case "--offline": shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); break;
                // Steps are only queued here. They run after the first activity is up, wherever
                // they stood among the options.
                case "--click": case "--wait": steps.add(new String[]{option, args.poll()}); break;
                case "--text": steps.add(new String[]{option, args.poll(), args.poll()}); break;
                case "--back": steps.add(new String[]{option}); break;
                default: throw new IllegalArgumentException("unknown option " + option);
            }
        }
        // Request code -1 marks the first activity as started without asking for a result.
        Activity activity = launch(new ShadowActivity.IntentForResult(intent, -1, null));
        for (String[] step : steps) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a person's pace: tap guards let it through
            // When a dialog of this activity is showing, it becomes the screen. --back then closes
            // it, and ids are searched in it first.
            Dialog dialog = dialogOn(activity);
            View screen = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            if (step[0].equals("--back")) {
                if (dialog != null) dialog.onBackPressed(); else activity.onBackPressed();
            } else if (step[0].equals("--wait")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(step[1])));
            } else if (step[1].equals("_")) {
                Host.find(screen, EditText.class).setText(step[2]);
            } else {
                // "list:3" splits into "list" and "3". A plain ID gives one element, which means a
                // normal click.
                String[] item = step[1].split(":");
                // getIdentifier returns 0 for an unknown name, so the framework's android ids are
                // tried next.
                int id = context.getResources().getIdentifier(item[0], "id", context.getPackageName());
                if (id == 0) id = context.getResources().getIdentifier(item[0], "id", "android");
                // The screen is searched before the activity, so an id present in both resolves to
                // the dialog's view.
                View view = screen.findViewById(id) != null ? screen.findViewById(id) : activity.findViewById(id);
                if (view == null) throw new IllegalArgumentException("no view " + step[1] + " on screen");
                if (step[0].equals("--text")) {
                    ((TextView) view).setText(step[2]);
                } else if (item.length == 1) {
                    view.performClick();
                } else if (view instanceof AdapterView) {
                    int n = Integer.parseInt(item[1]);
                    AdapterView<?> list = (AdapterView<?>) view;
                    // Children of an AdapterView are only the visible rows, so the row is found by
                    // its offset from the first visible position. For example, item 5 with
                    // position 3 first on screen is child 2.
                    list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                } else {
                    ((ViewGroup) view).getChildAt(Integer.parseInt(item[1])).performClick();
                }
            }
            System.out.println("am: " + String.join(" ", step));
            // Gives the step's posted work and started activities a second on the main looper
            // before the outcome is read.
            Host.idleFor(1000);
            // Only an explicit intent for this package is followed. Any other started intent is
            // printed only when no going back happens.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null
                    && next.intent.getComponent().getPackageName().equals(context.getPackageName())) {
                activity = launch(next);
            } else if (activity.isFinishing() && stack.size() > 1) {
                activity = back();
            } else {
                if (next != null) System.out.println("am: started " + next.intent);
                show(activity);
            }
        }
    }

    /**
     * Class.forName returns Class<?>, and the cast to an Activity class cannot be checked.
     */
    @SuppressWarnings("unchecked")
    private Activity launch(ShadowActivity.IntentForResult started) throws Exception {
        System.out.println("am: starting " + started.intent + " " + started.intent.getExtras());
        // The covered activity is paused and stopped but kept, so back can restart and resume it.
        if (!stack.isEmpty()) stack.peek().controller().pause().stop();
        // The class name comes from the intent's component, so launch needs an explicit intent.
        // start passes only ones that have a component.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, which leaves the new activity
        // in the foreground.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, started.intent).setup();
        stack.push(new Screen(controller, started));
        show(controller.get());
        return controller.get();
    }

    /** The finished activity leaves the stack; the one below gets its result, if it asked for one, and comes back. */
    private Activity back() throws Exception {
        // The finished activity is run to destroy first. Its result code and result intent are
        // then read from its shadow.
        Screen top = stack.pop();
        Activity finished = top.controller().pause().stop().destroy().get();
        ActivityController<?> below = stack.peek().controller();
        ShadowActivity.IntentForResult started = top.started();
        // This mirrors startActivityForResult: a start with a negative request code sends nothing
        // back.
        if (started.requestCode >= 0) {
            shadowOf(below.get()).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        // restart then resume brings the uncovered activity from stopped back to the foreground,
        // undoing the pause and stop that launch gave it.
        below.restart().resume();
        System.out.println("am: back to " + below.get().getClass().getSimpleName());
        show(below.get());
        return below.get();
    }

    private void show(Activity activity) throws Exception {
        // Waits in three rounds before the screenshot: real time, then a simulated second of
        // looper time, then a short real wait. This lets background results, and anything they
        // post, settle first.
        Host.idleFor(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // animations run their course
        Host.idleFor(200);
        // The third screen, on MainActivity, becomes 3-MainActivity, and a dialog over it becomes
        // 3-MainActivity-dialog.
        String name = ++shots + "-" + activity.getClass().getSimpleName();
        System.out.println("am: screen " + Host.screenshot(activity, name) + " texts " + Host.visibleTexts(activity.getWindow().getDecorView()));
        // A dialog has its own window, so it is drawn and read apart from the activity's view
        // tree.
        Dialog dialog = dialogOn(activity);
        if (dialog != null) {
            View decor = dialog.getWindow().getDecorView();
            System.out.println("am: dialog " + Host.screenshot(decor, name + "-dialog") + " texts " + Host.visibleTexts(decor));
        }
    }

    /** The newest dialog showing over this activity, or null. */
    private static Dialog dialogOn(Activity activity) {
        // Only the latest dialog is checked, and only while it is showing, so an older dialog
        // beneath it is never returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        // A dialog's context may wrap the activity, so base contexts are unwrapped until an
        // Activity or a non-wrapper is reached.
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // Compares by identity, so a dialog owned by another activity gives null.
        return owner == activity ? dialog : null;
    }
}
