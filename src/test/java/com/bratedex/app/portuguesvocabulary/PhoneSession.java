/*
 * Runs the app as an interactive phone session. Each line on standard input is turned into real
 * touch or key events, a permission answer, or an alarm sent to the top screen. After each action
 * the session lets the app run, prints the texts on screen and saves a PNG of it. The stack list
 * mirrors the app's back stack, and follow brings it in line after every action by running frames,
 * destroying finished screens and building the ones the app started. A security manager turns the
 * app's own System.exit into a cleared stack and a fresh process.
 */
package com.bratedex.app.portuguesvocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;

/**
 * The phone's part of build/start.sh: runs the app from its manifest, prints each screen and saves
 * it as target/screen-N.png, and performs the actions read from standard input (see the script).
 * Not a test: its main runs it through JUnitCore, so that Robolectric sets up the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneSession {
    /**
     * The last controller is the top screen, which every action and printout works on. An empty
     * stack means the app has closed and ends the session.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Its status field becomes non-null when the app calls System.exit. follow checks it and
     * clears it.
     */
    private final SettingsTest.NoExit exit = new SettingsTest.NoExit();
    private Application app;
    /**
     * The screen-sized bitmap is drawn into on every frame and saved by show.
     */
    private Bitmap screen;
    /**
     * The last request already answered, so pending does not offer it again.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Counts the screens shown, which numbers the PNG files.
     */
    private int screens;
    /**
     * Toasts already printed. Only newer ones are printed.
     */
    private int toasts;

    /**
     * Running the class through JUnitCore lets the Robolectric runner set up the app. The process
     * exit code is 0 only if the session passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PhoneSession.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        // Sized from the display metrics, so the saved screen matches the phone's pixel size.
        screen = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        // Frames run as follow moves the clock on, not on their own until every animation ends.
        ShadowChoreographer.setPaused(true);
        // The speaker: every clip plays for a short while.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The app ends its process to restart; follow starts a new one.
        System.setSecurityManager(exit);
        // The security manager is removed even if the session throws.
        try {
            run();
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        // Launches the app from its launcher intent, as the home screen would.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        follow();
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops at the end of input or as soon as the app has no screen left.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            // Splits the line into the action and the rest: "tap Learn more" gives "tap" and
            // "Learn more".
            String[] action = (line = line.trim()).split("\\s+", 2);
            if (!line.isEmpty()) {
                System.out.println("> " + line);
                // A failing action is printed and the session goes on, still following and showing
                // the screen.
                try {
                    act(action[0], action.length > 1 ? action[1] : "");
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                follow();
                show(line);
            }
        }
        System.out.println(stack.isEmpty() ? "(the app has closed)" : "(end of input)");
    }

    private void act(String action, String arg) throws Exception {
        // Only windows a touch can reach are searched. The last one is the topmost, which also
        // gets keys.
        List<View> roots = reachable(windows());
        View top = roots.get(roots.size() - 1);
        switch (action) {
            case "tap":
            case "hold":
                // Holding for twice the long-press timeout lets the long press come due while the
                // finger is down.
                tap(roots, arg, action.equals("hold") ? 2L * ViewConfiguration.getLongPressTimeout() : 0);
                break;
            case "type":
                // Types into the focused text field, or else into the first visible one found from
                // the topmost window down.
                View field = top.findFocus() instanceof EditText ? top.findFocus() : first(roots, v -> v instanceof EditText);
                if (field == null) {
                    System.out.println("! no text field on screen");
                } else {
                    field.requestFocus();
                    ((EditText) field).append(arg);
                }
                break;
            case "scroll":
                // A finger's swipe through the middle of the screen; "scroll down" moves it up.
                float half = top.getHeight() / 4f * (arg.equals("up") ? 1 : -1);
                touch(top, top.getWidth() / 2f, top.getHeight() / 2f - half, top.getHeight() / 2f + half, 10, 0);
                break;
            case "back":
                // A key down and key up pair, as the hardware back key sends.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest request = pending();
                if (request == null) {
                    System.out.println("! no permission request pending");
                    break;
                }
                // Recorded before answering, so show stops listing the request.
                answered = request;
                // The new array is all zeros, which is PERMISSION_GRANTED, so "allow" only has to
                // grant in the shadow and "deny" overwrites every entry.
                int[] results = new int[request.requestedPermissions.length];
                if (action.equals("allow")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                // The answer goes straight to the top activity's callback, with the request's own
                // code.
                top().get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "wait":
                // Time runs on to the next alarm, which the phone then delivers.
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                if (alarm == null) {
                    System.out.println("! no alarm is scheduled");
                    break;
                }
                // RTC alarms count from wall-clock time, the others from elapsed realtime. An
                // alarm due 5000 ms ahead idles the main looper for 5000 ms, and one already past
                // idles for 0.
                long now = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP
                        ? Calendar.getInstance().getTimeInMillis() : SystemClock.elapsedRealtime();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, alarm.triggerAtTime - now)));
                // The alarm is delivered only after the clock has moved on, so any work it posts
                // sees the new time.
                alarms.fireAlarm(alarm);
                break;
            default:
                // Unknown words change nothing, but follow and show still run after them.
                System.out.println("! unknown action; the actions: tap TEXT, hold TEXT, type TEXT, scroll down, scroll up, back, allow, deny, wait");
        }
    }

    /** Touches the middle of the view showing text (or with that description or id name), else opens the notification. */
    private void tap(List<View> roots, String text, long hold) throws PendingIntent.CanceledException {
        // Matching ignores case and can use the shown text, the content description or the id's
        // entry name. first searches the topmost window first.
        View view = first(roots, v -> text.equalsIgnoreCase(label(v))
                || text.equalsIgnoreCase(clean(v.getContentDescription())) || text.equalsIgnoreCase(idName(v)));
        if (view != null) {
            Rect r = new Rect();
            // Uses the centre of the part of the view that is on screen.
            view.getGlobalVisibleRect(r);
            // The same start and end y with no steps make a plain tap. A hold delays the lift.
            touch(view.getRootView(), r.exactCenterX(), r.exactCenterY(), r.exactCenterY(), 0, hold);
            return;
        }
        // When nothing on screen matches, a notification whose title or text matches is opened, as
        // from the shade.
        for (Notification notification : notifications()) {
            if (shows(notification).stream().anyMatch(text::equalsIgnoreCase)) {
                notification.contentIntent.send();
                return;
            }
        }
        System.out.println("! nothing on screen shows \"" + text + "\"");
    }

    /** A finger put down at x, fromY, held there for hold ms, moved to toY in steps, and lifted. */
    private static void touch(View root, float x, float fromY, float toY, int steps, long hold) {
        // Every event of one gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // A hold of 1000 ms runs 63 steps of 16 ms each, 1008 ms in all.
        for (long held = 0; held < hold; held += 16) {
            // In steps, so that each check the view posts (tap, then long press) comes due in turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 1; i <= steps; i++) {
            // Moves are spread evenly: with 10 steps from y 600 to y 200, each step moves 40 px
            // and comes 20 ms after the last.
            root.dispatchTouchEvent(MotionEvent.obtain(down, t + 20 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / steps, 0));
        }
        // The finger lifts 50 ms after the last move, at the end point.
        root.dispatchTouchEvent(MotionEvent.obtain(down, t + 20 * steps + 50, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The title and the text that the notification shade shows. */
    private static List<String> shows(Notification notification) {
        return List.of(clean(notification.extras.getCharSequence(Notification.EXTRA_TITLE)),
                clean(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /** Lets the app run, closes the screens that finished and opens the ones the app started. */
    private void follow() throws Exception {
        // Repeats until a pass neither starts nor uncovers any screen, since a screen that starts
        // can itself start or finish others.
        for (boolean changed = true; changed; ) {
            List<View> roots = stack.isEmpty() ? new ArrayList<>() : windows();
            View focused = null;
            for (View root : roots) {
                // The last window without FLAG_NOT_FOCUSABLE, which is the topmost one, gets the
                // focus.
                focused = (params(root).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0 ? root : focused;
            }
            for (View root : roots) {
                // Only windows whose focus changed are told about it.
                if (root.hasWindowFocus() != (root == focused)) {
                    root.getViewRootImpl().windowFocusChanged(root == focused);
                }
            }
            // Each pass runs 40 frames of 16 ms, 640 ms in all, drawing every window after each
            // one.
            for (int i = 0; i < 40; i++) {
                // Frames: scrolling that moves on while drawn (pager, drawer) needs them; 40 let the
                // drawer settle.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                roots.forEach(root -> root.draw(new Canvas(screen)));
            }
            AppTestSupport.settle();
            // The app asked to exit: the stack is cleared and the process state is reset before
            // new screens start.
            if (exit.status != null) {
                exit.status = null;
                System.out.println("(the app ends its process; the phone starts what it asked for in a new one)");
                clearTask();
                AppTestSupport.freshProcess();
            }
            boolean uncovered = false;
            // Finished screens are popped from the top and taken through pause, stop and destroy.
            while (!stack.isEmpty() && top().get().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                uncovered = true;
            }
            // Robolectric hands the last started first; the phone opens them in order.
            List<Intent> started = new ArrayList<>();
            // Inserting each at index 0 reverses Robolectric's newest-first order into the order
            // the app started them.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            boolean opened = false;
            for (Intent next : started) {
                opened |= start(next);
            }
            // The screen below comes back to the front only if nothing new now covers it.
            if (!opened && uncovered && !stack.isEmpty()) {
                top().restart().resume().topActivityResumed(true);
            }
            // No started intents and no popped screens means the app has settled.
            changed = !started.isEmpty() || uncovered;
        }
    }

    private boolean start(Intent intent) throws ReflectiveOperationException {
        // Uses the explicit component, or else resolves an implicit intent against the package
        // manager.
        ComponentName name = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        // Permission requests are answered with allow or deny instead of becoming screens.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return false;
        } else if (name == null || !name.getPackageName().equals(app.getPackageName())) {
            System.out.println("(the app hands this to another app: " + intent + ")");
            return false;
        }
        // CLEAR_TASK ends every screen first. Otherwise the screen being covered is paused and
        // stopped.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            clearTask();
        } else if (!stack.isEmpty()) {
            top().pause().stop();
        }
        // setup takes the new activity through create, start and resume.
        stack.add(Robolectric.buildActivity(Class.forName(name.getClassName()).asSubclass(Activity.class), intent).setup());
        return true;
    }

    /** Ends every screen, as a new task or a new process does. */
    private void clearTask() {
        // Only the top screen is resumed, so only it needs pausing and stopping before all are
        // destroyed.
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        stack.forEach(ActivityController::destroy);
        stack.clear();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private ShadowActivity.PermissionsRequest pending() {
        ShadowActivity.PermissionsRequest request = shadowOf(top().get()).getLastRequestedPermission();
        // Compared by identity: the shadow keeps returning the same request until the activity
        // asks again.
        return request == answered ? null : request;
    }

    /** The shown windows of the top screen: its own, then its dialogs and popups, in the order shown. */
    private List<View> windows() {
        Activity activity = top().get();
        List<View> roots = new ArrayList<>();
        // Starts from every window view in the process and keeps those of the top activity.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            // Unwraps context wrappers down to the activity a dialog or popup was made with.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()
                    && (root == activity.getWindow().peekDecorView() || context == activity)) {
                roots.add(root);
            }
        }
        // The screen's own window stands below its dialogs, even those shown before it was added.
        roots.sort(Comparator.comparing(root -> params(root).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
        return roots;
    }

    /** The windows a touch reaches: the top dialog (or the screen) and the popups above it. */
    private static List<View> reachable(List<View> roots) {
        int i = roots.size() - 1;
        // Walks down past popups to the nearest dialog or screen. With [screen, dialog, popup], i
        // goes from 2 to 1, and the result is [dialog, popup].
        while (i > 0 && params(roots.get(i)).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
            i--;
        }
        return roots.subList(i, roots.size());
    }

    private static View first(List<View> roots, Predicate<View> test) {
        // Windows are searched from the top, and views within each window in drawing order, so a
        // parent matches before its children.
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : views(roots.get(i), true)) {
                if (test.test(v)) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The view and its descendants in drawing order; onScreen keeps the shown ones inside the window. */
    private static List<View> views(View view, boolean onScreen) {
        List<View> all = new ArrayList<>();
        // A hidden view, or one outside the window, is dropped together with all its descendants.
        if (onScreen && (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))) {
            return all;
        }
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) view).getChildAt(i), onScreen));
        }
        return all;
    }

    private static WindowManager.LayoutParams params(View root) {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    private static String label(View v) {
        return v instanceof TextView ? clean(((TextView) v).getText()) : "";
    }

    /** The text without the invisible direction marks that some strings carry. */
    private static String clean(CharSequence text) {
        // Removes format characters, trims, and joins lines: "Hello\n  World" becomes "Hello /
        // World".
        return text == null ? "" : text.toString().replaceAll("\\p{Cf}", "").trim().replaceAll("\\s*\n\\s*", " / ");
    }

    private static String idName(View v) {
        // Ids made by generateViewId have a zero top byte and no resource name, so only real
        // resource ids are looked up.
        return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
    }

    /** Prints the texts of the top screen's windows and saves the screen as a PNG. */
    private void show(String after) throws IOException {
        if (stack.isEmpty()) {
            return;
        }
        // The count is incremented first, so the first file is screen-1.png.
        String png = "target/screen-" + ++screens + ".png";
        System.out.println("==== screen " + screens + " (" + after + "): " + top().get().getClass().getSimpleName() + "  " + png);
        screen.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(screen);
        for (View root : windows()) {
            WindowManager.LayoutParams params = params(root);
            // Each window is labelled by its type: the screen itself, a dialog below the first
            // sub-window type, or a popup.
            System.out.println(params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? "[screen]"
                    : params.type < WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "[dialog]" : "[popup]");
            for (View v : views(root, true)) {
                String text = label(v);
                // Check boxes, switches and checkable list rows get an (x) or ( ) mark.
                String mark = v instanceof CompoundButton || v instanceof CheckedTextView && ((CheckedTextView) v).getCheckMarkDrawable() != null
                        ? (((Checkable) v).isChecked() ? "(x) " : "( ) ") : "";
                if (v instanceof EditText) {
                    // An empty field shows its hint in parentheses.
                    System.out.println("  [edit " + idName(v) + ": " + (text.isEmpty() ? "(" + clean(((EditText) v).getHint()) + ")" : text) + "]");
                } else if (!text.isEmpty() || !mark.isEmpty()) {
                    // Clickable text is shown in brackets.
                    System.out.println("  " + mark + (v.isClickable() ? "[" + text + "]" : text) + (v.isSelected() || v.isActivated() ? " (selected)" : ""));
                } else if (v.isClickable() && !(v instanceof ViewGroup)) {
                    // A clickable view with no text, such as an icon, is named by its description,
                    // or by its id name if it has none.
                    System.out.println("  [" + (clean(v.getContentDescription()).isEmpty() ? idName(v) : clean(v.getContentDescription())) + "]");
                }
            }
            // Robolectric leaves windows at 0,0; place them as the window manager would.
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The screen behind the window is darkened with black at its dim amount. A dim of
                // 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window by its gravity and offsets: a centred 400 by 300 window on a 1080
            // by 1920 screen lands at left 340, top 810.
            Gravity.apply(params.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, screen.getWidth(), screen.getHeight()),
                    params.x, params.y, at, View.LAYOUT_DIRECTION_LTR);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        // Prints only a toast shown since the last screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Notification notification : notifications()) {
            System.out.println("[notification] " + String.join(" / ", shows(notification)));
        }
        // A pending permission request is printed with the answers that will take it.
        ShadowActivity.PermissionsRequest request = pending();
        if (request != null) {
            System.out.println("asks permission: " + String.join(", ", request.requestedPermissions) + "  (allow / deny)");
        }
        // The stream is closed by try-with-resources. PNG is lossless, so the quality value of 100
        // has no effect.
        try (OutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
