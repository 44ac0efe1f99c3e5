/*
 * Renders Markdown into TextViews through Markwon, configured with link movement, tables, Coil
 * images, HTML, linkify, task lists and MarkdownThemePlugin. setMarkdown stores the caller's click
 * callback as a view tag before rendering. When a link is tapped, MarkdownThemePlugin's resolver
 * calls handleLinkClick, which runs that tagged callback and then opens the link with an
 * ACTION_VIEW intent. A single shared Markwon is built lazily, while calls that pass an extra
 * plugin build a separate one.
 */
package app.markdown;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;

import gpt.edu.vellavio.vellavio.circle.R;

import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tables.TableTheme;
import io.noties.markwon.ext.tasklist.TaskListPlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.coil.CoilImagesPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.noties.markwon.movement.MovementMethodPlugin;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class MarkdownRenderer {
    public static final MarkdownRenderer INSTANCE = new MarkdownRenderer();
    /**
     * Volatile is what makes the double-checked locking in getMarkwon publish a fully built
     * instance to other threads.
     */
    public static volatile Markwon markwon;

    public void setMarkdown(@NonNull TextView textView, @NonNull String markdown, @NonNull Function0<Unit> onLinkClicked) {
        // The callback is wrapped as a Runnable so handleLinkClick can find it with a plain
        // instanceof check; each call overwrites the tag, so the latest render's callback wins.
        textView.setTag(R.id.markdown_link_click_callback, (Runnable) () -> onLinkClicked.invoke());
        Context context = textView.getContext();
        getMarkwon(context).setMarkdown(textView, markdown);
    }

    public void setMarkdownWithPlugin(@NonNull TextView textView, @NonNull String markdown, @NonNull MarkwonPlugin plugin) {
        // The shared Markwon's plugins can't be built twice (HtmlPlugin), so each call builds a
        // Markwon of its own; the plugin comes last, so its theme and link resolver replace theirs.
        buildMarkwon(textView.getContext().getApplicationContext(), plugin).setMarkdown(textView, markdown);
    }

    public Markwon getMarkwon(@NonNull Context context) {
        Markwon instance = markwon;
        if (instance == null) {
            // The field is read again under the lock so two threads racing past the first null
            // check don't both build an instance.
            synchronized (this) {
                instance = markwon;
                if (instance == null) {
                    // The application context is used so the shared instance never holds on to an
                    // activity.
                    Context applicationContext = context.getApplicationContext();
                    instance = buildMarkwon(applicationContext);
                    markwon = instance;
                }
            }
        }
        return instance;
    }

    public static Markwon buildMarkwon(@NonNull Context context, @NonNull MarkwonPlugin... extra) {
        // Sizes scale by density and are truncated by the int cast: at density 2.0 padding is 16
        // px and the border 2 px, while at 0.75 the border rounds down to 0.
        float density = context.getResources().getDisplayMetrics().density;
        TableTheme tableTheme = TableTheme.buildWithDefaults(context)
            .tableCellPadding((int) (8 * density))
            .tableBorderWidth((int) (1 * density))
            .tableBorderColor(0x1F1A1A1A)
            .tableHeaderRowBackgroundColor(0xFFF5F7FA)
            .tableEvenRowBackgroundColor(0xFFFFFFFF)
            .tableOddRowBackgroundColor(0xFFF9FBFF)
            .build();

        return Markwon.builder(context)
            .usePlugin(MovementMethodPlugin.link())
                .usePlugin(TablePlugin.create(tableTheme))
                .usePlugin(CoilImagesPlugin.create(context))
                .usePlugin(HtmlPlugin.create())
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(TaskListPlugin.create(context))
                .usePlugin(new MarkdownThemePlugin())
                .usePlugins(Arrays.asList(extra))
                .build();
    }

    public static void handleLinkClick(@NonNull View view, @NonNull String link) {
        // A blank link returns early, before the callback runs.
        if (StringsKt.isBlank(link)) {
            return;
        }

        Object tag = view.getTag(R.id.markdown_link_click_callback);
        // The callback runs before parsing, so it still fires when the link has no scheme or the
        // launch fails.
        if (tag instanceof Runnable) {
            ((Runnable) tag).run();
        }

        try {
            Uri uri = Uri.parse(link);
            // Relative links such as "docs/page" have no scheme and are dropped here.
            if (uri.getScheme() == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The view's context may not be an activity, and starting one from a non-activity
            // context needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
