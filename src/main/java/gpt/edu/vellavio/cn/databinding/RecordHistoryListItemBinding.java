/*
 * Binds one row of record_history_list_item: a FrameLayout root with a ShapeLinearLayout content
 * area, a ShapeTextView, a duration TextView and five image views. inflate builds the row and
 * calls bind. bind resolves eight children by id, each required, and returns a binding only when
 * all are found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;

import gpt.edu.vellavio.cn.R;

public final class RecordHistoryListItemBinding implements ViewBinding {
  /**
   * The row's top FrameLayout; getRoot returns it, and a layout whose top element is another type
   * makes the cast in bind throw.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeLinearLayout contentLayout;

  @NonNull
  public final ShapeImageView copyLink;

  @NonNull
  public final ImageView downVoice;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView playIv;

  @NonNull
  public final ImageView playStateIv;

  @NonNull
  public final ShapeTextView tvContent;

  @NonNull
  public final TextView tvDuration;

  /**
   * Private; instances come only from bind, after each child passed its null check.
   */
  private RecordHistoryListItemBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeLinearLayout contentLayout, @NonNull ShapeImageView copyLink,
      @NonNull ImageView downVoice, @NonNull ImageView ivDelete, @NonNull ImageView playIv,
      @NonNull ImageView playStateIv, @NonNull ShapeTextView tvContent,
      @NonNull TextView tvDuration) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.copyLink = copyLink;
    this.downVoice = downVoice;
    this.ivDelete = ivDelete;
    this.playIv = playIv;
    this.playStateIv = playStateIv;
    this.tvContent = tvContent;
    this.tvDuration = tvDuration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordHistoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordHistoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the row take layout parameters from it; attaching
    // is left to the branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.record_history_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordHistoryListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.contentLayout;
      ShapeLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The layout ids copy_link and play_state_iv use underscores while their fields are camel
      // case, so a search by field name will not find these ids in the layout.
      id = R.id.copy_link;
      ShapeImageView copyLink = ViewBindings.findChildViewById(rootView, id);
      if (copyLink == null) {
        break missingId;
      }

      id = R.id.downVoice;
      ImageView downVoice = ViewBindings.findChildViewById(rootView, id);
      if (downVoice == null) {
        break missingId;
      }

      // Lookups run in order, so a row missing both ivDelete and tvDuration reports only ivDelete.
      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.playIv;
      ImageView playIv = ViewBindings.findChildViewById(rootView, id);
      if (playIv == null) {
        break missingId;
      }

      id = R.id.play_state_iv;
      ImageView playStateIv = ViewBindings.findChildViewById(rootView, id);
      if (playStateIv == null) {
        break missingId;
      }

      id = R.id.tvContent;
      ShapeTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the root is cast here, after the
      // children were found.
      return new RecordHistoryListItemBinding((FrameLayout) rootView, contentLayout, copyLink,
          downVoice, ivDelete, playIv, playStateIv, tvContent, tvDuration);
    }
    // Only a break reaches this line; the id stored by the failed step becomes a resource name for
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
