/*
 * Binds the extract_text_pop layout, rooted at a RelativeLayout, to seventeen typed view fields.
 * They are four TextViews, two ScrollViews, four ImageViews, a LinearLayout, a ShapeLinearLayout,
 * four ShapeViews and the root again as extractTextRoot. inflate builds the tree and hands its
 * root to bind. bind searches sixteen ids in a fixed order and builds the instance only if every
 * search returns a view. A returned instance therefore holds no null field, and getRoot() and
 * extractTextRoot are the same RelativeLayout.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeView;

import gpt.edu.vellavio.vellavio.circle.R;

public final class ExtractTextPopBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot(), typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView extractAudio;

  @NonNull
  public final ScrollView extractContentScroll;

  @NonNull
  public final TextView extractContentTimer;

  @NonNull
  public final ImageView extractHintCopyBtn;

  @NonNull
  public final ScrollView extractHintScroll;

  @NonNull
  public final TextView extractHintTimer;

  @NonNull
  public final LinearLayout extractTextActions;

  @NonNull
  public final ImageView extractTextAudioBtn;

  @NonNull
  public final ShapeLinearLayout extractTextContainer;

  @NonNull
  public final TextView extractTextContent;

  @NonNull
  public final ShapeView extractTextContentBottomView;

  @NonNull
  public final ShapeView extractTextContentTopView;

  @NonNull
  public final ImageView extractTextCopyBtn;

  @NonNull
  public final TextView extractTextHint;

  @NonNull
  public final ShapeView extractTextHintBottomView;

  @NonNull
  public final ShapeView extractTextHintTopView;

  /**
   * Not found by id: bind sets it to the root view, so it refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout extractTextRoot;

  /**
   * Takes views that are already resolved, and only bind calls it. Argument order must match
   * bind's call. Several parameters share a type, such as the four ShapeViews and the four
   * TextViews, so a swapped pair would still compile.
   */
  private ExtractTextPopBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView extractAudio, @NonNull ScrollView extractContentScroll,
      @NonNull TextView extractContentTimer, @NonNull ImageView extractHintCopyBtn,
      @NonNull ScrollView extractHintScroll, @NonNull TextView extractHintTimer,
      @NonNull LinearLayout extractTextActions, @NonNull ImageView extractTextAudioBtn,
      @NonNull ShapeLinearLayout extractTextContainer, @NonNull TextView extractTextContent,
      @NonNull ShapeView extractTextContentBottomView,
      @NonNull ShapeView extractTextContentTopView, @NonNull ImageView extractTextCopyBtn,
      @NonNull TextView extractTextHint, @NonNull ShapeView extractTextHintBottomView,
      @NonNull ShapeView extractTextHintTopView, @NonNull RelativeLayout extractTextRoot) {
    this.rootView = rootView;
    this.extractAudio = extractAudio;
    this.extractContentScroll = extractContentScroll;
    this.extractContentTimer = extractContentTimer;
    this.extractHintCopyBtn = extractHintCopyBtn;
    this.extractHintScroll = extractHintScroll;
    this.extractHintTimer = extractHintTimer;
    this.extractTextActions = extractTextActions;
    this.extractTextAudioBtn = extractTextAudioBtn;
    this.extractTextContainer = extractTextContainer;
    this.extractTextContent = extractTextContent;
    this.extractTextContentBottomView = extractTextContentBottomView;
    this.extractTextContentTopView = extractTextContentTopView;
    this.extractTextCopyBtn = extractTextCopyBtn;
    this.extractTextHint = extractTextHint;
    this.extractTextHintBottomView = extractTextHintBottomView;
    this.extractTextHintTopView = extractTextHintTopView;
    this.extractTextRoot = extractTextRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtractTextPopBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching; the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExtractTextPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so bind sees the same root whether or not it is
    // attached. parent also shapes the root's layout params, and it must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.extract_text_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtractTextPopBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each search id is set to that identifier, so a break leaves id on the first view not
    // found. If extractTextContent is missing, id is R.id.extractTextContent and the six ids after
    // it are never searched.
    missingId: {
      id = R.id.extractAudio;
      ImageView extractAudio = ViewBindings.findChildViewById(rootView, id);
      if (extractAudio == null) {
        break missingId;
      }

      id = R.id.extractContentScroll;
      ScrollView extractContentScroll = ViewBindings.findChildViewById(rootView, id);
      if (extractContentScroll == null) {
        break missingId;
      }

      id = R.id.extractContentTimer;
      TextView extractContentTimer = ViewBindings.findChildViewById(rootView, id);
      if (extractContentTimer == null) {
        break missingId;
      }

      id = R.id.extractHintCopyBtn;
      ImageView extractHintCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (extractHintCopyBtn == null) {
        break missingId;
      }

      id = R.id.extractHintScroll;
      ScrollView extractHintScroll = ViewBindings.findChildViewById(rootView, id);
      if (extractHintScroll == null) {
        break missingId;
      }

      id = R.id.extractHintTimer;
      TextView extractHintTimer = ViewBindings.findChildViewById(rootView, id);
      if (extractHintTimer == null) {
        break missingId;
      }

      id = R.id.extractTextActions;
      LinearLayout extractTextActions = ViewBindings.findChildViewById(rootView, id);
      if (extractTextActions == null) {
        break missingId;
      }

      id = R.id.extractTextAudioBtn;
      ImageView extractTextAudioBtn = ViewBindings.findChildViewById(rootView, id);
      if (extractTextAudioBtn == null) {
        break missingId;
      }

      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view with this id but of another class fails with ClassCastException rather
      // than producing null.
      id = R.id.extractTextContainer;
      ShapeLinearLayout extractTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (extractTextContainer == null) {
        break missingId;
      }

      id = R.id.extractTextContent;
      TextView extractTextContent = ViewBindings.findChildViewById(rootView, id);
      if (extractTextContent == null) {
        break missingId;
      }

      id = R.id.extractTextContentBottomView;
      ShapeView extractTextContentBottomView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextContentBottomView == null) {
        break missingId;
      }

      id = R.id.extractTextContentTopView;
      ShapeView extractTextContentTopView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextContentTopView == null) {
        break missingId;
      }

      id = R.id.extractTextCopyBtn;
      ImageView extractTextCopyBtn = ViewBindings.findChildViewById(rootView, id);
      if (extractTextCopyBtn == null) {
        break missingId;
      }

      id = R.id.extractTextHint;
      TextView extractTextHint = ViewBindings.findChildViewById(rootView, id);
      if (extractTextHint == null) {
        break missingId;
      }

      id = R.id.extractTextHintBottomView;
      ShapeView extractTextHintBottomView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextHintBottomView == null) {
        break missingId;
      }

      id = R.id.extractTextHintTopView;
      ShapeView extractTextHintTopView = ViewBindings.findChildViewById(rootView, id);
      if (extractTextHintTopView == null) {
        break missingId;
      }

      // Cast only after all sixteen searches succeed, so a missing child is reported before a
      // wrong root type. A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout extractTextRoot = (RelativeLayout) rootView;

      return new ExtractTextPopBinding((RelativeLayout) rootView, extractAudio,
          extractContentScroll, extractContentTimer, extractHintCopyBtn, extractHintScroll,
          extractHintTimer, extractTextActions, extractTextAudioBtn, extractTextContainer,
          extractTextContent, extractTextContentBottomView, extractTextContentTopView,
          extractTextCopyBtn, extractTextHint, extractTextHintBottomView, extractTextHintTopView,
          extractTextRoot);
    }
    // Only reachable through break. The NullPointerException message appends the full resource
    // name of the missing id, and any further missing views go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
