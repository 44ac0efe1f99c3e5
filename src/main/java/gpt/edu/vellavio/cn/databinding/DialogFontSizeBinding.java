/*
 * Gives typed access to the font-size dialog's submit button and its IndicatorSeekBar. inflate
 * builds the view tree and passes its root to bind. bind finds both children by id and constructs
 * the binding. If either child is absent, bind throws with the missing id's name.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.warkiz.widget.IndicatorSeekBar;
import gpt.edu.vellavio.cn.R;

/**
 * Binding for R.layout.dialog_font_size, a LinearLayout root holding btnSubmit, seekBarFont.
 */
public final class DialogFontSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final IndicatorSeekBar seekBarFont;

  private DialogFontSizeBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSubmit,
      @NonNull IndicatorSeekBar seekBarFont) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.seekBarFont = seekBarFont;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFontSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent and no attaching, so the caller must place the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFontSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even when attaching, the view is inflated unattached and added by hand, so bind receives the
    // layout's own root. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_font_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFontSizeBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block with id naming the missing view.
    missingId: {
      id = R.id.btnSubmit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.seekBarFont;
      IndicatorSeekBar seekBarFont = ViewBindings.findChildViewById(rootView, id);
      if (seekBarFont == null) {
        break missingId;
      }

      // Both views were found. The root is cast to LinearLayout without a check.
      return new DialogFontSizeBinding((LinearLayout) rootView, btnSubmit, seekBarFont);
    }
    // The message carries the resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
