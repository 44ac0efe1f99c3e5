/*
 * Binds the dialog_voice_clone layout to its LinearLayout root and eight required descendants,
 * among them a ProgressBar, a RecyclerView and four TextViews. Both inflate overloads end in bind,
 * which finds each ID in a fixed order and throws a NullPointerException naming the first missing
 * one. Only when all are present does it call the private constructor, so every field of a binding
 * is non-null.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

public final class DialogVoiceCloneBinding implements ViewBinding {
  /**
   * Root view, returned by getRoot; it is not among the IDs bind searches for.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout builtinVoiceLyt;

  @NonNull
  public final LinearLayout itemUploadClone;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvVoices;

  @NonNull
  public final TextView tvCloneTitle;

  @NonNull
  public final TextView tvCurrentVoice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUploadHint;

  private DialogVoiceCloneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout builtinVoiceLyt, @NonNull LinearLayout itemUploadClone,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvVoices,
      @NonNull TextView tvCloneTitle, @NonNull TextView tvCurrentVoice,
      @NonNull TextView tvTitle, @NonNull TextView tvUploadHint) {
    this.rootView = rootView;
    this.builtinVoiceLyt = builtinVoiceLyt;
    this.itemUploadClone = itemUploadClone;
    this.progressBar = progressBar;
    this.rvVoices = rvVoices;
    this.tvCloneTitle = tvCloneTitle;
    this.tvCurrentVoice = tvCurrentVoice;
    this.tvTitle = tvTitle;
    this.tvUploadHint = tvUploadHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceCloneBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, which leaves the root detached and without a
    // parent's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceCloneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below rather than by the inflater; a true attachToParent requires a
    // non-null parent for the addView call.
    View root = inflater.inflate(R.layout.dialog_voice_clone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceCloneBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the ID being searched, so a break leaves the first absent one: with
    // builtinVoiceLyt and itemUploadClone found but progressBar missing, id is R.id.progressBar.
    missingId: {
      id = R.id.builtinVoiceLyt;
      LinearLayout builtinVoiceLyt = ViewBindings.findChildViewById(rootView, id);
      if (builtinVoiceLyt == null) {
        break missingId;
      }

      id = R.id.itemUploadClone;
      LinearLayout itemUploadClone = ViewBindings.findChildViewById(rootView, id);
      if (itemUploadClone == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // A view with this ID that is not a ProgressBar fails the cast on assignment with
      // ClassCastException, bypassing the null check.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvVoices;
      RecyclerView rvVoices = ViewBindings.findChildViewById(rootView, id);
      if (rvVoices == null) {
        break missingId;
      }

      id = R.id.tvCloneTitle;
      TextView tvCloneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCloneTitle == null) {
        break missingId;
      }

      id = R.id.tvCurrentVoice;
      TextView tvCurrentVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVoice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUploadHint;
      TextView tvUploadHint = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadHint == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout, even
      // when all eight lookups succeeded.
      return new DialogVoiceCloneBinding((LinearLayout) rootView, builtinVoiceLyt, itemUploadClone,
          progressBar, rvVoices, tvCloneTitle, tvCurrentVoice, tvTitle, tvUploadHint);
    }
    // Reached only via a break. It converts the ID to its resource name, e.g.
    // "gpt.edu.vellavio.cn:id/rvVoices", for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    // Propagates out of bind and any inflate that called it, so callers never see a partly bound
    // dialog.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
