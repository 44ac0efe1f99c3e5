/*
 * Reflects over the compiled view-binding classes in three packages and inflates each one with an
 * AppCompat-themed inflater. Failures are collected rather than thrown, so one run reports every
 * broken layout. A binding with no one-argument inflate is handled as a merge layout and inflated
 * into a throwaway FrameLayout parent.
 */
package gpt.edu.vellavio.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every compiled view-binding class inflates its layout: no view is missing or of another type. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {
    @Test
    public void everyBindingInflates() throws Exception {
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (String pkg : new String[] {"gpt.edu.vellavio.cn.databinding",
                "gpt.edu.vellavio.vellavio.circle.databinding", "cn.vellavio.ai.microvideo.databinding"}) {
            // Resolves the package folder on the test classpath; File(URI) needs the compiled
            // classes on disk as a directory, not inside a jar.
            File dir = new File(getClass().getClassLoader().getResource(pkg.replace('.', '/')).toURI());
            for (String name : dir.list()) {
                // This filter skips non-binding classes and nested ones: a name such as
                // FooBinding$1.class does not end in Binding.class.
                if (!name.endsWith("Binding.class")) continue;
                Class<?> cls = Class.forName(pkg + "." + name.replace(".class", ""));
                try {
                    Object b;
                    try {
                        b = cls.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                    } catch (NoSuchMethodException mergeLayout) {
                        Method m = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class);
                        b = m.invoke(null, inflater, new FrameLayout(ctx));
                    }
                    assertTrue(((ViewBinding) b).getRoot() != null);
                    inflated++;
                } catch (InvocationTargetException e) {
                    failed.add(cls.getSimpleName() + ": " + e.getCause());
                }
            }
        }
        // The message lists every failure on its own line, and the second check keeps an empty
        // scan from passing.
        assertEquals(String.join("\n", failed), 0, failed.size());
        assertTrue(inflated > 0);
    }
}
