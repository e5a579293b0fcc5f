package garrerio.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import garrerio.android.prefs.Preferences;
import garrerio.server.ChessServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start" the app the way the launcher would: resolve MAIN/LAUNCHER from the package manager,
 * create that activity (onCreate/onStart/onResume), print what is on screen and save a
 * screenshot (native graphics) to target/launch.png.
 * Not a *Test class, so a plain `mvn test` skips it; run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // The game server stand-in, and the app's server setting pointed at it
        ChessServer server = ChessServer.start();
        // Set before the activity is built, so the app reads this server URL when it starts.
        Preferences.setString("rconf_serverURL", server.url());
        // What earlier runs on a device would have left: -Dplayer=NAME a logged-in player,
        // -DcorrectVersion=PACKAGE a remote config that names the package to use
        if (System.getProperty("player") != null) {
            Testing.login(server.addPlayer(System.getProperty("player"), "secret", null));
        }
        // Without -DcorrectVersion, the value passed is null.
        Preferences.setString("rconf_correctVersion", System.getProperty("correctVersion"));

        // Limited to the app's own package, so only its launcher activity can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // Zero or several matches would leave the choice open; fail instead of picking one.
        if (launchers.size() != 1) {
            throw new AssertionError("expected one launcher activity, got " + launchers);
        }
        String name = launchers.get(0).activityInfo.name;
        // The explicit component makes this intent name exactly the resolved activity.
        main.setClassName(launchers.get(0).activityInfo.packageName, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);

        // setup() runs the lifecycle through resume and makes the activity visible.
        Activity start = Robolectric.buildActivity(cls, main).setup().get();
        // The start screen hands on to the screen it starts: follow it
        Intent next = org.robolectric.Shadows.shadowOf(start).getNextStartedActivity();
        // When the start screen starts nothing, it is the screen shown.
        Activity activity = next == null ? start : (Activity) Robolectric
                .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        // Runs the work posted to the main thread, so the views reflect it before they are dumped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        StringBuilder out = new StringBuilder();
        out.append("launched ").append(name).append(", showing ").append(activity.getClass().getName()).append(" in ")
                .append(activity.getApplication().getClass().getName()).append('\n');
        out.append("title: ").append(activity.getTitle()).append('\n');
        // The subtitle is read only from a Sherlock action bar.
        if (activity instanceof SherlockFragmentActivity) {
            CharSequence sub = ((SherlockFragmentActivity) activity).getSupportActionBar().getSubtitle();
            out.append("action bar subtitle: ").append(sub).append('\n');
        }
        // Dumps the content view, so window decoration is left out.
        dump(activity.findViewById(android.R.id.content), "", out);

        // A dialog over the screen (the upgrade dialog) is shown and saved instead
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = activity.getWindow().getDecorView();
        if (dialog != null && dialog.isShowing()) {
            // Shows whether the start screen handed on or stayed under the dialog.
            out.append("dialog over it, start screen finishing: ").append(start.isFinishing()).append('\n');
            root = dialog.getWindow().getDecorView();
            dump(root, "", out);
        }
        // Sized from the laid-out root; a width or height of zero makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Relative to the working directory.
        File png = new File("target/launch.png");
        FileOutputStream pngOut = new FileOutputStream(png);
        try {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, pngOut);
        } finally {
            pngOut.close();
        }
        out.append("screenshot: ").append(png.getPath()).append(' ')
                .append(shot.getWidth()).append('x').append(shot.getHeight()).append('\n');
        System.out.print(out);
        server.stop();
    }

    private static void dump(View v, String indent, StringBuilder out) {
        out.append(indent).append(v.getClass().getSimpleName());
        // Only ids whose top byte is 0x7f are named; other ids are printed without a name.
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f) {
            // Example: id 0x7f0a0012 shifted right by 24 gives 0x7f and prints as " (0x7f0a0012)".
            out.append(" #").append(v.getResources().getResourceEntryName(v.getId()))
                    .append(String.format(" (0x%08x)", v.getId()));
        }
        if (v instanceof TextView) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        out.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level of nesting adds two spaces of indent.
                dump(g.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Same thing outside Maven: java -cp <test classpath> garrerio.android.Launch */
    public static void main(String[] args) {
        // Exit code is 0 only when the test passes.
        System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
    }
}
