package gpt.edu.vellavio.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import gpt.edu.vellavio.cn.account.SignInJobsTestKt;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric and writes a PNG of its screen. Not picked up by a plain `mvn test`.
 * Run:  mvn -q test -Dtest=AppLauncher [-Dlaunch.activity=fqcn] [-Dlaunch.out=file.png]
 *                   [-Dlaunch.qualifiers=w411dp-h891dp-xxhdpi] [-Dlaunch.click=id[,id…]]
 * Without launch.activity it starts the manifest's launcher activity. launch.click names views (by id) to click
 * one after another; an activity that a click starts is started in turn (-Dlaunch.click=btnAgree: the first
 * run's consent, then the home screen), and the last screen is written; a click finds its view in the latest
 * showing dialog first, and a dialog still showing at the end is written beside it (…-dialog.png). The app talks to the stand-in server
 * (stubs/server), which TestMyApp starts in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        RuntimeEnvironment.setQualifiers(System.getProperty("launch.qualifiers", "w411dp-h891dp-xxhdpi"));
        SignInJobsTestKt.noAnimations(); // the call screens animate forever
        String activityName = System.getProperty("launch.activity");
        if (activityName == null || activityName.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            activityName = info.activityInfo.name;
        }
        Class<? extends Activity> cls = Class.forName(activityName).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (String id : System.getProperty("launch.click", "").split(",")) {
            if (id.isEmpty()) continue;
            int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(viewId) : null;
            (view != null ? view : activity.findViewById(viewId)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        String name = activity.getClass().getName();
        String out = System.getProperty("launch.out", "target/screenshots/" + name.substring(name.lastIndexOf('.') + 1) + ".png");

        write(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) write(dialog.getWindow().getDecorView(), out.replaceAll("\\.png$", "") + "-dialog.png");
    }

    private static void write(View decor, String out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(out).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
