/*
 * Exposes the views of other_settings_activity as typed fields: five LinearLayout rows, one
 * platform Switch and three TextViews, all required. inflate builds the tree and hands its top
 * view to bind. bind looks up each child by id in declaration order and builds the binding only
 * when all nine are present. Otherwise it throws a NullPointerException that names the first id it
 * failed to find, so a layout edit that drops or renames an id surfaces at bind time, not at first
 * use.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class OtherSettingsActivityBinding implements ViewBinding {
  /**
   * The layout's top LinearLayout; getRoot returns it, and it is the view bind searches below for
   * every child id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemFloatingTranslation;

  @NonNull
  public final LinearLayout itemFontLyt;

  @NonNull
  public final LinearLayout itemHelp;

  @NonNull
  public final LinearLayout itemLanguage;

  @NonNull
  public final LinearLayout itemTheme;

  /**
   * Typed as android.widget.Switch, so a different widget under openFloatingTranslationSwitch in
   * the layout fails with a ClassCastException where bind assigns the lookup result, not with the
   * missing-id error.
   */
  @NonNull
  public final Switch openFloatingTranslationSwitch;

  @NonNull
  public final TextView tvFontValue;

  @NonNull
  public final TextView tvLanguageValue;

  @NonNull
  public final TextView tvThemeValue;

  /**
   * Private; bind is the only caller and passes children it has already checked for null, which is
   * what lets every field carry NonNull.
   */
  private OtherSettingsActivityBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemFloatingTranslation, @NonNull LinearLayout itemFontLyt,
      @NonNull LinearLayout itemHelp, @NonNull LinearLayout itemLanguage,
      @NonNull LinearLayout itemTheme, @NonNull Switch openFloatingTranslationSwitch,
      @NonNull TextView tvFontValue, @NonNull TextView tvLanguageValue,
      @NonNull TextView tvThemeValue) {
    this.rootView = rootView;
    this.itemFloatingTranslation = itemFloatingTranslation;
    this.itemFontLyt = itemFontLyt;
    this.itemHelp = itemHelp;
    this.itemLanguage = itemLanguage;
    this.itemTheme = itemTheme;
    this.openFloatingTranslationSwitch = openFloatingTranslationSwitch;
    this.tvFontValue = tvFontValue;
    this.tvLanguageValue = tvLanguageValue;
    this.tvThemeValue = tvThemeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherSettingsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherSettingsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater so that the parent only supplies layout parameters;
    // attachment is done by hand below and needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.other_settings_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherSettingsActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The checks run in the order written; if both itemHelp and tvThemeValue were missing, only
      // itemHelp would be reported, because the first failed check breaks out at once.
      id = R.id.itemFloatingTranslation;
      LinearLayout itemFloatingTranslation = ViewBindings.findChildViewById(rootView, id);
      if (itemFloatingTranslation == null) {
        break missingId;
      }

      id = R.id.itemFontLyt;
      LinearLayout itemFontLyt = ViewBindings.findChildViewById(rootView, id);
      if (itemFontLyt == null) {
        break missingId;
      }

      id = R.id.itemHelp;
      LinearLayout itemHelp = ViewBindings.findChildViewById(rootView, id);
      if (itemHelp == null) {
        break missingId;
      }

      id = R.id.itemLanguage;
      LinearLayout itemLanguage = ViewBindings.findChildViewById(rootView, id);
      if (itemLanguage == null) {
        break missingId;
      }

      id = R.id.itemTheme;
      LinearLayout itemTheme = ViewBindings.findChildViewById(rootView, id);
      if (itemTheme == null) {
        break missingId;
      }

      id = R.id.openFloatingTranslationSwitch;
      Switch openFloatingTranslationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openFloatingTranslationSwitch == null) {
        break missingId;
      }

      id = R.id.tvFontValue;
      TextView tvFontValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFontValue == null) {
        break missingId;
      }

      id = R.id.tvLanguageValue;
      TextView tvLanguageValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageValue == null) {
        break missingId;
      }

      id = R.id.tvThemeValue;
      TextView tvThemeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeValue == null) {
        break missingId;
      }

      return new OtherSettingsActivityBinding((LinearLayout) rootView, itemFloatingTranslation,
          itemFontLyt, itemHelp, itemLanguage, itemTheme, openFloatingTranslationSwitch, tvFontValue,
          tvLanguageValue, tvThemeValue);
    }
    // Converts the last id stored before the break into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
