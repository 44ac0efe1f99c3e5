/*
 * Gives typed access to the text selection popup layout, a ShapeLinearLayout root that also
 * appears as selectionPanel. It holds LinearLayouts named actionBox, actionCopy, actionPlay and
 * actionTranslate, a translateBox with an ImageView, a ProgressBar and text views, and a voiceBox
 * with an ImageView, a duration view and a ProgressBar. The inflate overloads inflate the layout
 * detached, optionally add it to a parent, then pass the root to bind; bind can also wrap a root
 * inflated elsewhere. bind resolves seventeen children by id in field order and stops at the first
 * one that is absent, so a returned binding has every field set.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class LayoutTextSelectionPopupBinding implements ViewBinding {
  @NonNull
  private final ShapeLinearLayout rootView;

  /**
   * Field names starting with a capital, such as TranslateIv and UseTv, match their view ids
   * exactly, as bind looks them up through R.id.TranslateIv and so on.
   */
  @NonNull
  public final ImageView TranslateIv;

  @NonNull
  public final ProgressBar TranslatePrsBar;

  @NonNull
  public final ShapeTextView TranslatedCopy;

  @NonNull
  public final ShapeTextView UseTv;

  @NonNull
  public final LinearLayout actionBox;

  @NonNull
  public final LinearLayout actionCopy;

  @NonNull
  public final LinearLayout actionPlay;

  @NonNull
  public final LinearLayout actionTranslate;

  @NonNull
  public final ShapeTextView playTv;

  @NonNull
  public final ShapeTextView replace;

  @NonNull
  public final ShapeLinearLayout selectionPanel;

  @NonNull
  public final ShapeLinearLayout translateBox;

  @NonNull
  public final TextView tvPlayLabel;

  @NonNull
  public final TextView tvTranslated;

  @NonNull
  public final ShapeLinearLayout voiceBox;

  @NonNull
  public final ShapeTextView voiceDuration;

  @NonNull
  public final ImageView voiceIv;

  @NonNull
  public final ProgressBar voicePrsBar;

  /**
   * Private, so bind is the only way to create an instance; the argument order must match the call
   * at the end of bind, where nineteen views are passed positionally and several share a type, so
   * swapping two ShapeTextView arguments would still compile but bind the wrong views.
   */
  private LayoutTextSelectionPopupBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ImageView TranslateIv, @NonNull ProgressBar TranslatePrsBar,
      @NonNull ShapeTextView TranslatedCopy, @NonNull ShapeTextView UseTv,
      @NonNull LinearLayout actionBox, @NonNull LinearLayout actionCopy,
      @NonNull LinearLayout actionPlay, @NonNull LinearLayout actionTranslate,
      @NonNull ShapeTextView playTv, @NonNull ShapeTextView replace,
      @NonNull ShapeLinearLayout selectionPanel, @NonNull ShapeLinearLayout translateBox,
      @NonNull TextView tvPlayLabel, @NonNull TextView tvTranslated,
      @NonNull ShapeLinearLayout voiceBox, @NonNull ShapeTextView voiceDuration,
      @NonNull ImageView voiceIv, @NonNull ProgressBar voicePrsBar) {
    this.rootView = rootView;
    this.TranslateIv = TranslateIv;
    this.TranslatePrsBar = TranslatePrsBar;
    this.TranslatedCopy = TranslatedCopy;
    this.UseTv = UseTv;
    this.actionBox = actionBox;
    this.actionCopy = actionCopy;
    this.actionPlay = actionPlay;
    this.actionTranslate = actionTranslate;
    this.playTv = playTv;
    this.replace = replace;
    this.selectionPanel = selectionPanel;
    this.translateBox = translateBox;
    this.tvPlayLabel = tvPlayLabel;
    this.tvTranslated = tvTranslated;
    this.voiceBox = voiceBox;
    this.voiceDuration = voiceDuration;
    this.voiceIv = voiceIv;
    this.voicePrsBar = voicePrsBar;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextSelectionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextSelectionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the ShapeLinearLayout root rather than parent, which bind
    // needs for its cast; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_text_selection_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextSelectionPopupBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.TranslateIv;
      // Each lookup searches all descendants of rootView, so a child nested at any depth below the
      // root is found from the root.
      ImageView TranslateIv = ViewBindings.findChildViewById(rootView, id);
      if (TranslateIv == null) {
        break missingId;
      }

      id = R.id.TranslatePrsBar;
      ProgressBar TranslatePrsBar = ViewBindings.findChildViewById(rootView, id);
      if (TranslatePrsBar == null) {
        break missingId;
      }

      id = R.id.TranslatedCopy;
      ShapeTextView TranslatedCopy = ViewBindings.findChildViewById(rootView, id);
      if (TranslatedCopy == null) {
        break missingId;
      }

      id = R.id.UseTv;
      ShapeTextView UseTv = ViewBindings.findChildViewById(rootView, id);
      if (UseTv == null) {
        break missingId;
      }

      id = R.id.actionBox;
      LinearLayout actionBox = ViewBindings.findChildViewById(rootView, id);
      if (actionBox == null) {
        break missingId;
      }

      id = R.id.actionCopy;
      LinearLayout actionCopy = ViewBindings.findChildViewById(rootView, id);
      if (actionCopy == null) {
        break missingId;
      }

      id = R.id.actionPlay;
      LinearLayout actionPlay = ViewBindings.findChildViewById(rootView, id);
      if (actionPlay == null) {
        break missingId;
      }

      id = R.id.actionTranslate;
      LinearLayout actionTranslate = ViewBindings.findChildViewById(rootView, id);
      if (actionTranslate == null) {
        break missingId;
      }

      id = R.id.playTv;
      ShapeTextView playTv = ViewBindings.findChildViewById(rootView, id);
      if (playTv == null) {
        break missingId;
      }

      id = R.id.replace;
      ShapeTextView replace = ViewBindings.findChildViewById(rootView, id);
      if (replace == null) {
        break missingId;
      }

      // selectionPanel is the root, cast rather than looked up; a root that is not a
      // ShapeLinearLayout throws ClassCastException here, after the ten lookups above have already
      // succeeded.
      ShapeLinearLayout selectionPanel = (ShapeLinearLayout) rootView;

      id = R.id.translateBox;
      // translateBox and voiceBox are typed as ShapeLinearLayout, so if the id belonged to a plain
      // LinearLayout in the layout, the assignment would throw ClassCastException instead of
      // reporting a missing view.
      ShapeLinearLayout translateBox = ViewBindings.findChildViewById(rootView, id);
      if (translateBox == null) {
        break missingId;
      }

      id = R.id.tvPlayLabel;
      TextView tvPlayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayLabel == null) {
        break missingId;
      }

      id = R.id.tvTranslated;
      TextView tvTranslated = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslated == null) {
        break missingId;
      }

      id = R.id.voiceBox;
      ShapeLinearLayout voiceBox = ViewBindings.findChildViewById(rootView, id);
      if (voiceBox == null) {
        break missingId;
      }

      id = R.id.voiceDuration;
      ShapeTextView voiceDuration = ViewBindings.findChildViewById(rootView, id);
      if (voiceDuration == null) {
        break missingId;
      }

      id = R.id.voiceIv;
      ImageView voiceIv = ViewBindings.findChildViewById(rootView, id);
      if (voiceIv == null) {
        break missingId;
      }

      id = R.id.voicePrsBar;
      ProgressBar voicePrsBar = ViewBindings.findChildViewById(rootView, id);
      if (voicePrsBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order: the root cast again for rootView, then
      // each field in the order it is declared, with selectionPanel in its own slot between
      // replace and translateBox.
      return new LayoutTextSelectionPopupBinding((ShapeLinearLayout) rootView, TranslateIv,
          TranslatePrsBar, TranslatedCopy, UseTv, actionBox, actionCopy, actionPlay, actionTranslate,
          playTv, replace, selectionPanel, translateBox, tvPlayLabel, tvTranslated,
          voiceBox, voiceDuration, voiceIv, voicePrsBar);
    }
    // The message names only the first missing id in the order above; a layout missing both
    // replace and voiceIv yields a message ending in id/replace, and voiceIv is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
