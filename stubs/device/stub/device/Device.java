// The phone's part for a hand-driven run: boots Robolectric as a test does, starts the back-end stand-in,
// launches the manifest's LAUNCHER activity and reads typed commands from standard input (see Session).
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import stub.server.Server;

public class Device {
    public static void main(String[] args) {
        System.setProperty("java.vm.name", "Dalvik"); // Retrofit then delivers callbacks on the main looper
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) System.out.println("session ended by an error: " + f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** One run of the app: the whole session is this test's one method, on the main looper's thread. */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    public static class Session {
        /** An activity in the task, bottom first; the last one is the current screen. */
        static class Rec {
            ActivityController<? extends Activity> c;
            Activity a;
            Rec caller;
            Intent request;
            int code;
            boolean resumed, stopped;
            final List<Rec> results = new ArrayList<>();
        }

        final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        final List<Rec> stack = new ArrayList<>();
        Application app;
        PackageManager pm;
        String pkg, lastScreen;
        int shots, toastsSeen, screenHeight;

        public Session() {}

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            pm = app.getPackageManager();
            pkg = app.getPackageName();
            Server server = new Server().start();
            try {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
                ActivityInfo launcher = pm.resolveActivity(main, 0).activityInfo;
                main.setClassName(pkg, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // The system's part of bindService: each service of the manifest answers a bind with its own binder.
                for (ServiceInfo si : pm.getPackageInfo(pkg, PackageManager.GET_SERVICES).services) {
                    Intent bind = new Intent().setClassName(pkg, si.name);
                    // Android creates a service only when something first binds to it, and keeps
                    // that one instance. Here every manifest service gets an instance of its own
                    // at startup just to supply its binder, and that instance is never destroyed.
                    // A later intent command for the same service builds yet another instance.
                    attempt(() -> shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                            Robolectric.buildService((Class<? extends Service>) load(si.name)).create().get().onBind(bind)));
                }
                // Alipay is installed: an app outside this one that takes "alipays" links (not followed).
                ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Entry");
                IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
                links.addCategory(Intent.CATEGORY_DEFAULT);
                links.addDataScheme("alipays");
                // Only the package manager learns of this component. A link with the registered
                // scheme resolves to it, and launch() then reports the link as outside the app
                // instead of opening anything.
                shadowOf(pm).addActivityIfNotPresent(alipay);
                shadowOf(pm).addIntentFilterForActivity(alipay, links);
                out.println("launch: " + launcher.name);
                attempt(() -> { launch(main, -1); pass(1500); });
                report();
                boolean echo = System.console() == null;
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty()) continue;
                    if (echo) out.println("> " + line);
                    if (line.equals("quit")) break;
                    String l = line;
                    attempt(() -> command(l));
                    report();
                }
            } finally {
                server.stop();
            }
        }

        interface Step {
            void run() throws Exception;
        }

        void attempt(Step s) {
            try {
                s.run();
            } catch (Throwable t) { // the trace without Robolectric's doubled frames and the runner's own
                StringWriter w = new StringWriter();
                t.printStackTrace(new PrintWriter(w));
                out.print("crash: ");
                for (String l : w.toString().split("\n"))
                    if (!l.contains("$$robo$$") && !l.matches("\\s+at (org\\.junit\\.|org\\.robolectric\\.internal\\.|java\\.base/|jdk\\.internal\\.).*")) out.println(l);
            }
        }

        void command(String line) throws Exception {
            for (View w : windows()) for (View v : views(w)) if (v instanceof TabHost) placeTabs((TabHost) v);
            List<String> tok = new ArrayList<>();
            Matcher m = Pattern.compile("\\S+?=\"[^\"]*\"|\\S+").matcher(line);
            while (m.find()) tok.add(m.group().replace("\"", ""));
            String cmd = tok.get(0), rest = tok.size() > 1 ? line.substring(line.indexOf(' ') + 1).trim() : "";
            switch (cmd) {
                case "show": show(); return;
                case "wait": pass(rest.isEmpty() ? 1500 : Long.parseLong(rest)); return;
                case "tap":
                    View v = tok.size() > 2 && tok.get(1).equals("text") ? byText(rest.substring(5).trim())
                            : tok.size() > 1 ? byId(tok.get(1), tok.size() > 2 ? Integer.parseInt(tok.get(2)) : 1) : null;
                    if (v != null) tap(v);
                    break;
                case "type":
                    View f = tok.size() > 1 ? byId(tok.get(1), 1) : null;
                    EditText et = f == null ? null : firstEdit(f);
                    if (f != null && et == null) out.println("no text field in " + tok.get(1));
                    if (et == null) return;
                    String text = tok.size() > 2 ? rest.substring(tok.get(1).length()).trim() : "";
                    et.requestFocus();
                    keyboard(true);
                    et.setText(text);
                    et.setSelection(et.length());
                    keyboard(false);
                    break;
                case "swipe":
                    boolean down = tok.get(tok.size() - 1).equals("down");
                    View s = tok.size() > (down ? 2 : 1) ? byId(tok.get(1), 1) : scroller();
                    if (s != null) swipe(s, down);
                    break;
                case "back": back(); break;
                case "intent": if (tok.size() > 1) intent(tok); break;
                case "js": if (tok.size() > 1) js(rest); break;
                default:
                    out.println("commands: show | tap <id> [n] | tap text <text> | type <id> <text> | swipe [id] [down] | back | wait [ms]"
                            + " | intent <Class|action> [key=value key:int=1 ...] | intent view <uri> | js <method> [arg 'arg with spaces' ...] | quit");
                    return;
            }
            pass(500);
        }

        // ---- the task: activities started by the app, followed as the system would ----

        Rec top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        /** Starts what the app asked for since the last look, and retires finished activities. */
        void settle() {
            ShadowApplication sa = shadowOf(app);
            // Android sets no limit on these rounds. Here at most 20 rounds run per call, and any
            // starts still queued after that wait for the next call.
            for (int round = 0; round < 20; round++) {
                List<IntentForResult> started = new ArrayList<>();
                for (IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) started.add(0, r);
                sa.clearNextStartedActivities();
                for (IntentForResult r : started) launch(r.intent, r.requestCode);
                if (!reap() && started.isEmpty()) return;
            }
        }

        void launch(Intent in, int code) {
            ComponentName cn = in.getComponent();
            ResolveInfo ri = cn == null ? pm.resolveActivity(in, 0) : null;
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            Class<?> cls = cn == null ? null : load(cn.getClassName());
            if (cls == null || !Activity.class.isAssignableFrom(cls)) {
                // Only a capture started for a result while an activity is on screen gets an
                // answer. Any other intent that leads to no loadable activity class is printed and
                // dropped, where Android would open the other app or throw
                // ActivityNotFoundException.
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(in.getAction()) && code >= 0 && top() != null) camera(in);
                else out.println("system: " + in + " (outside the app, not followed)");
                return;
            }
            int f = in.getFlags(), mode = launchMode(cn);
            // Android clears only the target task. With the single stack kept here, NEW_TASK with
            // CLEAR_TASK destroys every activity the app has open.
            if ((f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (top() != null) remove(top());
            } else {
                Rec same = null;
                for (Rec r : stack) if (r.a.getClass() == cls) same = r;
                boolean single = (f & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP;
                // singleTask and singleInstance (modes at or above LAUNCH_SINGLE_TASK) are treated
                // alike here, matched by class within this one stack. Android gives a
                // singleInstance activity a task of its own and matches singleTask by task
                // affinity.
                if (same != null && ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
                    while (top() != same) remove(top());
                    if (single || mode >= ActivityInfo.LAUNCH_SINGLE_TASK) {
                        newIntent(same, in);
                        return;
                    }
                    remove(same);
                } else if (same != null && same == top() && single) {
                    newIntent(same, in);
                    return;
                }
            }
            Rec prev = top(), r = new Rec();
            if (prev != null && prev.resumed) {
                prev.c.pause();
                prev.resumed = false;
            }
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) cls, in);
            r.c = c;
            r.a = c.get();
            r.caller = prev;
            r.request = in;
            r.code = code;
            c.setup();
            r.resumed = true;
            stack.add(r);
            if (prev != null && !prev.stopped) {
                prev.c.stop();
                prev.stopped = true;
            }
        }

        /** The phone's camera app: a capture started for a result answers as a camera does, RESULT_OK and a small photo in "data". */
        void camera(Intent in) {
            // The answer is always RESULT_OK with this fixed 320x240 bitmap in "data". A real
            // camera app writes the picture to the EXTRA_OUTPUT uri when the intent supplies one,
            // and the user can cancel. Neither happens here.
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(70, 130, 180));
            out.println("system: the camera takes a photo (" + photo.getWidth() + "x" + photo.getHeight() + ")");
            // The result is delivered at once while the caller stays resumed. On Android the
            // caller is paused while the camera is open and gets onActivityResult just before it
            // resumes.
            shadowOf(top().a).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        }

        int launchMode(ComponentName cn) {
            try {
                return pm.getActivityInfo(cn, 0).launchMode;
            } catch (PackageManager.NameNotFoundException e) {
                // An activity that is missing from the manifest is treated here as standard mode
                // and still starts. Android refuses to start an undeclared activity.
                return ActivityInfo.LAUNCH_MULTIPLE;
            }
        }

        void newIntent(Rec r, Intent in) {
            if (r.resumed) r.c.pause();
            r.c.newIntent(in);
            if (r.stopped) r.c.restart();
            r.c.resume();
            r.resumed = true;
            r.stopped = false;
        }

        void remove(Rec r) {
            stack.remove(r);
            if (r.resumed) r.c.pause();
            if (!r.stopped) r.c.stop();
            if (!r.a.isDestroyed()) r.c.destroy();
            r.resumed = false;
            r.stopped = true;
        }

        /** Drops finished activities; the one uncovered gets its results and comes back. */
        boolean reap() {
            List<Rec> gone = new ArrayList<>();
            for (Rec r : new ArrayList<>(stack)) {
                if (!r.a.isFinishing() && !r.a.isDestroyed()) continue;
                stack.remove(r);
                gone.add(r);
                if (r.resumed) r.c.pause();
                r.resumed = false;
                if (r.code >= 0 && stack.contains(r.caller)) r.caller.results.add(r);
            }
            Rec top = top();
            boolean back = top != null && !top.resumed;
            if (back) {
                if (top.stopped) top.c.restart();
                for (Rec g : top.results)
                    shadowOf(top.a).receiveResult(g.request, shadowOf(g.a).getResultCode(), shadowOf(g.a).getResultIntent());
                top.results.clear();
                top.c.resume();
                top.resumed = true;
                top.stopped = false;
            }
            for (Rec g : gone) {
                if (!g.stopped) g.c.stop();
                if (!g.a.isDestroyed()) g.c.destroy();
                g.stopped = true;
            }
            return back || !gone.isEmpty();
        }

        /** Lets ms of device time pass in small steps, and waits for network calls in flight. */
        void pass(long ms) throws InterruptedException {
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            for (long t = 0; t < ms; t += 100) {
                main.idle();
                settle();
                Thread.sleep(50);
                main.idleFor(Duration.ofMillis(Math.min(100, ms - t)));
                settle();
                frame();
            }
            long end = System.currentTimeMillis() + 20000;
            for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                main.idle();
                settle();
                quiet = netBusy() ? 0 : quiet + 1;
            }
        }

        /** A frame of the shown windows, drawn off screen: what moves in draw (a pager's smooth scroll) steps on with the time. */
        void frame() {
            for (View w : windows())
                if (w.getWidth() > 0 && w.getHeight() > 0) w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
        }

        /**
         * The soft keyboard shows or hides: the visible frame of the windows (the display's app area here) loses or gets
         * back its lower two fifths, and they lay out again. The activity reports its window's focused view, as on a phone.
         */
        void keyboard(boolean shown) {
            Display d = ShadowDisplay.getDefaultDisplay();
            if (screenHeight == 0) screenHeight = d.getHeight();
            shadowOf(top().a).setCurrentFocus(top().a.getWindow().getDecorView().findFocus());
            // Android leaves the display size alone and resizes or pans each window according to
            // its softInputMode. Here the display itself shrinks to three fifths of its height for
            // every window, whatever that window's mode.
            shadowOf(d).setHeight(shown ? screenHeight * 3 / 5 : screenHeight);
            for (View w : windows()) w.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        /** OkHttp names a thread after its request while the call runs. */
        static boolean netBusy() {
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("OkHttp http")) return true;
            return false;
        }

        /** After each command: the screen if it changed, and toasts shown since. */
        void report() {
            Rec top = top();
            String screen = top == null ? "(none: the app has closed)" : top.a.getClass().getName();
            if (!screen.equals(lastScreen)) out.println("screen: " + screen);
            lastScreen = screen;
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                Toast t = toasts.get(toastsSeen);
                String text = ReflectionHelpers.getField(shadowOf(t), "text");
                if (t.getView() != null) {
                    StringBuilder s = new StringBuilder();
                    for (View v : views(t.getView())) if (v instanceof TextView) s.append(((TextView) v).getText()).append(' ');
                    text = s.toString().trim();
                }
                out.println("toast: \"" + text + "\"");
            }
        }

        // ---- windows and views ----

        static Activity activityOf(Context c) {
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return c instanceof Activity ? (Activity) c : null;
        }

        /** The current activity's window, then its dialogs and popups (and app-wide windows) in the order shown; not other activities'. */
        List<View> windows() {
            List<View> ws = new ArrayList<>();
            Rec top = top();
            if (top == null) return ws;
            View decor = top.a.getWindow().getDecorView();
            ws.add(decor);
            for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                Activity owner = activityOf(w.getContext());
                boolean main = ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
                if (!main && w.isShown() && (owner == top.a || owner == null)) ws.add(w);
            }
            return ws;
        }

        String windowName(View w) {
            Activity a = top().a;
            if (w == a.getWindow().getDecorView()) return "activity " + a.getClass().getSimpleName();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.getWindow() == null || d.getWindow().peekDecorView() != w) continue;
                if (a instanceof FragmentActivity) {
                    String f = dialogFragment(((FragmentActivity) a).getSupportFragmentManager().getFragments(), d);
                    if (f != null) return "dialog " + f;
                }
                return "dialog " + d.getClass().getName();
            }
            return "window " + ((WindowManager.LayoutParams) w.getLayoutParams()).getTitle();
        }

        static String dialogFragment(List<Fragment> fs, Dialog d) {
            for (Fragment f : fs) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == d) return f.getClass().getName();
                String inner = f.isAdded() ? dialogFragment(f.getChildFragmentManager().getFragments(), d) : null;
                if (inner != null) return inner;
            }
            return null;
        }

        /** Robolectric's TabHost puts the tab indicators over its content: move them into the TabWidget, which makes them tabs. */
        static void placeTabs(TabHost host) {
            TabWidget widget = host.getTabWidget();
            List<TabHost.TabSpec> specs = ReflectionHelpers.getField(Shadow.extract(host), "tabSpecs");
            if (widget == null) return;
            for (TabHost.TabSpec spec : specs) {
                View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
                if (indicator == null || indicator.getParent() != host) continue;
                host.removeView(indicator);
                indicator.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                widget.addView(indicator);
            }
        }

        /** The shown views of a window, in drawing order. */
        static List<View> views(View root) {
            List<View> vs = new ArrayList<>();
            if (root.getVisibility() != View.VISIBLE) return vs;
            vs.add(root);
            if (root instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) vs.addAll(views(((ViewGroup) root).getChildAt(i)));
            return vs;
        }

        static String idName(View v) {
            if (v.getId() == View.NO_ID) return null;
            try {
                return v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                return null;
            }
        }

        /** The id to type into a field that has none: its nearest ancestor's. */
        static String holderId(View v) {
            for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) if (idName((View) p) != null) return idName((View) p);
            return null;
        }

        static String clip(CharSequence s) {
            String t = String.valueOf(s).replace("\n", "\\n");
            return t.length() > 300 ? t.substring(0, 300) + "…" : t;
        }

        void show() throws Exception {
            Rec top = top();
            if (top == null) {
                out.println("no screen: the app has closed");
                return;
            }
            out.println("screen: " + top.a.getClass().getName());
            for (View w : windows()) {
                out.println("[" + windowName(w) + "]");
                for (View v : views(w)) {
                    String id = idName(v), line;
                    if (v instanceof TextView) {
                        TextView t = (TextView) v;
                        if (t.length() == 0 && !(v instanceof EditText) && !(id != null && v.isClickable())) continue;
                        line = v.getClass().getSimpleName() + " \"" + clip(t.getText()) + "\"";
                        if (v instanceof EditText && t.getHint() != null) line += " hint=\"" + clip(t.getHint()) + "\"";
                        if (v instanceof EditText && id == null && holderId(v) != null) line += " in=" + holderId(v);
                        if (v instanceof CompoundButton) line += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
                    } else if (id != null && v.isClickable()) {
                        line = v.getClass().getSimpleName() + " (tappable)";
                    } else continue;
                    if (!v.isEnabled()) line += " (disabled)";
                    if (!v.getGlobalVisibleRect(new Rect())) line += " (off screen)";
                    out.println("  " + (id == null ? "-" : id) + "  " + line);
                }
            }
            out.println("png: " + screenshot());
        }

        /** The activity window with its dialogs and popups drawn over it, as a PNG file. */
        String screenshot() throws Exception {
            List<View> ws = windows();
            View decor = ws.get(0);
            if (decor.getWidth() == 0 || decor.getHeight() == 0) return "(none: the window is not laid out yet)";
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            decor.draw(canvas);
            Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), at = new Rect();
            for (View w : ws.subList(1, ws.size())) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            File dir = new File(System.getProperty("device.shots", "target/device-shots"));
            dir.mkdirs();
            File f = new File(dir, String.format("%03d.png", ++shots));
            try (OutputStream o = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            return f.getPath();
        }

        // ---- input ----

        /** The n-th shown view with this id name, dialogs and popups first. */
        View byId(String id, int n) {
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--)
                for (View v : views(ws.get(i))) if (id.equals(idName(v)) && --n == 0) return v;
            out.println("no view " + id + " on the screen");
            return null;
        }

        View byText(String text) {
            List<View> ws = windows();
            for (boolean exact : new boolean[] {true, false})
                for (int i = ws.size() - 1; i >= 0; i--)
                    for (View v : views(ws.get(i))) {
                        String t = v instanceof TextView ? ((TextView) v).getText().toString().trim() : null;
                        if (t != null && (exact ? t.equals(text) : t.contains(text))) return v;
                    }
            out.println("no text \"" + text + "\" on the screen");
            return null;
        }

        /** Clicks the view, or the nearest ancestor that takes clicks (an item of a list view is clicked on its list). */
        void tap(View v) {
            for (View t = v; t != null; ) {
                ViewParent p = t.getParent();
                if (t.isClickable() || p instanceof AdapterView) {
                    if (!t.isEnabled()) out.println("not enabled: the tap does nothing");
                    else if (t.isClickable()) t.performClick();
                    else {
                        AdapterView<?> list = (AdapterView<?>) p;
                        int pos = list.getPositionForView(t);
                        list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
                    }
                    return;
                }
                t = p instanceof View ? (View) p : null;
            }
            out.println("nothing there takes a tap");
        }

        /** The first shown view that scrolls up and down (a vertical list or a scroll view), dialogs and popups first. */
        View scroller() {
            List<View> ws = windows();
            for (int i = ws.size() - 1; i >= 0; i--)
                for (View v : views(ws.get(i)))
                    if (v.getGlobalVisibleRect(new Rect()) && (v instanceof AbsListView || v instanceof ScrollView || v instanceof NestedScrollView
                            || v instanceof RecyclerView && ((RecyclerView) v).getLayoutManager() != null && ((RecyclerView) v).getLayoutManager().canScrollVertically())) return v;
            out.println("no scrolling view on the screen");
            return null;
        }

        /** Finger strokes up the view (to its end) or down (to its top) until one leaves it there; the stroke that gets there pulls on past it (load more, refresh). */
        void swipe(View v, boolean down) {
            for (int n = 0; n < 50; n++) if (!stroke(v, down) || !v.canScrollVertically(down ? -1 : 1)) return;
        }

        /** One stroke over the middle of the view, through its window: moves 16 ms apart over 3/5 of its height, a rest (no fling), up. */
        boolean stroke(View v, boolean down) {
            Rect r = new Rect();
            if (!v.getGlobalVisibleRect(r)) {
                out.println("not on the screen: nothing to swipe");
                return false;
            }
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            float x = r.exactCenterX(), from = r.top + r.height() * (down ? 0.2f : 0.8f), to = r.top + r.height() * (down ? 0.8f : 0.2f);
            long t = SystemClock.uptimeMillis();
            touch(v.getRootView(), t, MotionEvent.ACTION_DOWN, x, from);
            for (int i = 1; i <= 10; i++) {
                main.idleFor(Duration.ofMillis(16));
                touch(v.getRootView(), t, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10);
            }
            main.idleFor(Duration.ofMillis(100));
            touch(v.getRootView(), t, MotionEvent.ACTION_MOVE, x, to);
            touch(v.getRootView(), t, MotionEvent.ACTION_UP, x, to);
            return true;
        }

        static void touch(View w, long down, int action, float x, float y) {
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            w.dispatchTouchEvent(e);
            e.recycle();
        }

        static EditText firstEdit(View v) {
            for (View x : views(v)) if (x instanceof EditText) return (EditText) x;
            return null;
        }

        /** The back key, to the topmost window (a dialog or popup, else the activity). */
        void back() {
            List<View> ws = windows();
            if (ws.isEmpty()) return;
            View w = ws.get(ws.size() - 1);
            long t = SystemClock.uptimeMillis();
            w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            w.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }

        Class<?> load(String name) {
            try {
                return Class.forName(name.startsWith(".") ? pkg + name : name);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                return null;
            }
        }

        /** The shown web page's script calls its androidJs object's method, on a thread of its own as a WebView's script does; prints what it returns. */
        void js(String call) throws Exception {
            Object bridge = null;
            for (View w : windows()) for (View v : views(w)) if (v instanceof WebView) bridge = shadowOf((WebView) v).getJavascriptInterface("androidJs");
            List<String> args = new ArrayList<>();
            Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(call);
            while (m.find()) args.add(m.group(1) != null ? m.group(1) : m.group(2));
            Method method = null;
            if (bridge != null) for (Method x : bridge.getClass().getMethods())
                if (x.getName().equals(args.get(0)) && x.isAnnotationPresent(JavascriptInterface.class)) method = x;
            if (method == null) {
                out.println(bridge == null ? "no web page with androidJs on the screen" : "androidJs has no method " + args.get(0));
                return;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) { // a missing argument is undefined: null, or 0 for an int
                String a = i + 1 < args.size() ? args.get(i + 1) : null;
                values[i] = types[i] == String.class ? a : a != null ? Integer.valueOf(a) : types[i] == int.class ? 0 : null;
            }
            Object[] result = new Object[1];
            Exception[] error = new Exception[1];
            Method called = method;
            Object on = bridge;
            Thread script = new Thread(() -> {
                try {
                    result[0] = called.invoke(on, values);
                } catch (Exception e) {
                    error[0] = e;
                }
            }, "JavaBridge");
            script.start();
            script.join();
            if (error[0] != null) throw error[0];
            if (method.getReturnType() != void.class) out.println("js: " + args.get(0) + " returned \"" + result[0] + "\"");
        }

        /** An intent from outside: a class of the app (activity, receiver, service), an action, or a deep link. */
        @SuppressWarnings("unchecked")
        void intent(List<String> tok) throws Exception {
            boolean view = tok.get(1).equals("view") && tok.size() > 2;
            Class<?> cls = view ? null : load(tok.get(1));
            Intent in = view ? new Intent(Intent.ACTION_VIEW, Uri.parse(tok.get(2)))
                    : cls != null ? new Intent().setClassName(pkg, cls.getName()) : new Intent(tok.get(1));
            for (String kv : tok.subList(view ? 3 : 2, tok.size())) {
                String k = kv.substring(0, Math.max(0, kv.indexOf('='))), v = kv.substring(kv.indexOf('=') + 1);
                if (k.endsWith(":int")) in.putExtra(k.substring(0, k.length() - 4), Integer.parseInt(v));
                else if (k.endsWith(":long")) in.putExtra(k.substring(0, k.length() - 5), Long.parseLong(v));
                else if (k.endsWith(":bool")) in.putExtra(k.substring(0, k.length() - 5), Boolean.parseBoolean(v));
                else in.putExtra(k, v);
            }
            if (cls != null && BroadcastReceiver.class.isAssignableFrom(cls)) {
                ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, in);
                return;
            }
            if (cls != null && Service.class.isAssignableFrom(cls)) {
                // Every start here builds and creates a new service instance and calls
                // onStartCommand with flags 0 and start id 1. That instance is never stopped or
                // destroyed. Android hands each start to the instance already running, with a
                // start id that rises each time.
                Robolectric.buildService((Class<? extends Service>) cls, in).create().startCommand(0, 1);
                return;
            }
            if (cls == null) {
                ResolveInfo ri = pm.resolveActivity(new Intent(in).setPackage(pkg), 0);
                // A link that no activity of the app matches starts the launcher activity here,
                // with the VIEW action and the link still in its data. Android would not route an
                // unmatched link to the launcher activity.
                if (ri == null && view) ri = pm.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
                if (ri == null) {
                    app.sendBroadcast(in);
                    return;
                }
                in.setClassName(pkg, ri.activityInfo.name);
            }
            launch(in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        }
    }
}
