package eu.telmevik.multiplyit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import eu.telmevik.multiplyit.my.MyDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app in its host, Robolectric, on a phone-sized screen; not a test, so plain
 * "mvn test" leaves it out. It launches MainActivity, brings started activities to the front and
 * takes finished ones away, as a device does, and draws the front window into target/start/ before
 * and after each tap. Taps come from -Dtaps="x,y;x,y" in the picture's pixels, and the word back
 * presses the device's Back key; -Dorientation=landscape turns the screen. The app's files are kept in
 * target/start-files between runs, as a device keeps its storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final File KEPT_FILES = new File("target/start-files");
    private final ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int pictures = 0;

    @Test
    public void run() throws Exception {
        if ("landscape".equals(System.getProperty("orientation"))) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        // Pictures of an earlier start are dropped, so that only this run's stand in target/start.
        File[] earlier = new File("target/start").listFiles();
        for (File picture : earlier == null ? new File[0] : earlier) {
            picture.delete();
        }
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        copyFiles(KEPT_FILES, files);
        launch();
        save();
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (tap.isBlank()) {
                continue;
            }
            if (tap.trim().equals("back")) {
                back();
            } else {
                String[] xy = tap.split(",");
                tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
            }
            save();
        }
        // The database is closed first, so that its file is whole when copied.
        Global.myDB.close();
        copyFiles(files, KEPT_FILES);
    }

    private static void copyFiles(File from, File to) throws Exception {
        File[] list = from.listFiles();
        if (list == null) {
            return;
        }
        to.mkdirs();
        for (File file : list) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Launches MainActivity as a new process would: the process-wide database helper and the
     * status that an earlier launch in this JVM left are dropped first.
     */
    void launch() throws Exception {
        if (Global.myDB != null) {
            Global.myDB.close();
        }
        Field instance = MyDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Global.status = "";
        screens.push(Robolectric.buildActivity(MainActivity.class).setup());
        draw();
    }

    /** A finger's down and up on the front window, which is drawn first as a display would. */
    void tap(float x, float y) throws Exception {
        draw();
        View window = frontWindow();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The device's Back key on the front window: the shown dialog's, else the front activity's. */
    void back() throws Exception {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            front().onBackPressed();
        }
        settle();
    }

    private void settle() throws ClassNotFoundException {
        // Waits out the app's 200 ms delays before the next screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        follow();
    }

    /** Brings a started activity to the front and takes finished ones away. */
    @SuppressWarnings("unchecked")
    void follow() throws ClassNotFoundException {
        Intent started = shadowOf(front()).getNextStartedActivity();
        if (started != null) {
            screens.peek().pause().stop();
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            screens.push(Robolectric.buildActivity(next, started).setup());
        }
        while (screens.size() > 1 && front().isFinishing()) {
            screens.pop().pause().stop().destroy();
            screens.peek().restart().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves the app: the front screen is paused, stopped and destroyed, then those below it. */
    void close() {
        screens.pop().pause().stop().destroy();
        while (!screens.isEmpty()) {
            screens.pop().destroy();
        }
    }

    Activity front() {
        return screens.peek().get();
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View frontWindow() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return front().getWindow().getDecorView();
    }

    /** Draws the front window as a display would. */
    Bitmap draw() {
        View window = frontWindow();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        return picture;
    }

    private void save() throws Exception {
        String front = front().getClass().getSimpleName() + (shownDialog() != null ? "-dialog" : "");
        File file = new File("target/start", String.format("%02d-%s.png", pictures++, front));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(front + " " + file.getPath());
    }
}
