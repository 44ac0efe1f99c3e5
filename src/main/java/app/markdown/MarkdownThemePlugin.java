/*
 * Markwon plugin that sets heading sizes, link color without underline, and code backgrounds. It
 * also sends every link tap to MarkdownRenderer.handleLinkClick instead of Markwon's default
 * resolver.
 */
package app.markdown;

import android.view.View;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.core.MarkwonTheme;

public final class MarkdownThemePlugin extends AbstractMarkwonPlugin {
    /**
     * One multiplier per heading level from h1 to h6, applied to the base text size, so h1 is
     * drawn at 1.5 times that size.
     */
    private static final float[] HEADING_MULTIPLIERS = new float[]{1.5f, 1.25f, 1.1f, 1.0f, 0.9f, 0.8f};
    private static final int LINK_COLOR = 0xFF1976D2;
    private static final int CODE_BACKGROUND = 0xFFF5F7FA;
    private static final int CODE_BLOCK_BACKGROUND = 0xFFF5F7FA;

    @Override
    public void configureConfiguration(@NonNull MarkwonConfiguration.Builder builder) {
        // Replacing the resolver means links never open through Markwon's default handling.
        builder.linkResolver(MarkdownThemePlugin::resolveLink);
    }

    @Override
    public void configureTheme(@NonNull MarkwonTheme.Builder builder) {
        builder
            .headingTextSizeMultipliers(HEADING_MULTIPLIERS)
            .linkColor(LINK_COLOR)
            .isLinkUnderlined(false)
            .codeBackgroundColor(CODE_BACKGROUND)
            .codeBlockBackgroundColor(CODE_BLOCK_BACKGROUND);
    }

    public static void resolveLink(@NonNull View view, @NonNull String link) {
        MarkdownRenderer.handleLinkClick(view, link);
    }
}
