/*
 * Binds item_creator_level, whose root and lytLevelBadge are both ShapeLinearLayout, plus four
 * TextViews. Each inflate path ends in bind, which looks the five ids up in order. It constructs
 * the holder only after all succeed; otherwise it throws with the name of the first id it could
 * not find.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

@SuppressWarnings("NullableProblems")
public final class ItemCreatorLevelBinding implements ViewBinding {
  /**
   * Returned by getRoot as ShapeLinearLayout. It is a distinct view from lytLevelBadge, which is
   * searched for among the root's children.
   */
  @NonNull
  private final ShapeLinearLayout rootView;

  @NonNull
  public final ShapeLinearLayout lytLevelBadge;

  @NonNull
  public final TextView tvLevelBadge;

  @NonNull
  public final TextView tvLevelIncome;

  @NonNull
  public final TextView tvLevelToken;

  @NonNull
  public final TextView tvLevelViews;

  /**
   * Private; bind passes the five views after checking that none is null.
   */
  private ItemCreatorLevelBinding(@NonNull ShapeLinearLayout rootView,
      @NonNull ShapeLinearLayout lytLevelBadge, @NonNull TextView tvLevelBadge,
      @NonNull TextView tvLevelIncome, @NonNull TextView tvLevelToken,
      @NonNull TextView tvLevelViews) {
    this.rootView = rootView;
    this.lytLevelBadge = lytLevelBadge;
    this.tvLevelBadge = tvLevelBadge;
    this.tvLevelIncome = tvLevelIncome;
    this.tvLevelToken = tvLevelToken;
    this.tvLevelViews = tvLevelViews;
  }

  @Override
  @NonNull
  public ShapeLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreatorLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and the root's layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreatorLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies matching LayoutParams while attachment waits for the branch below; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_creator_level, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreatorLevelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookup order is lytLevelBadge, tvLevelBadge, tvLevelIncome, tvLevelToken, tvLevelViews;
      // the first null stops the search, so later views are never checked.
      id = R.id.lytLevelBadge;
      ShapeLinearLayout lytLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (lytLevelBadge == null) {
        break missingId;
      }

      id = R.id.tvLevelBadge;
      TextView tvLevelBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelBadge == null) {
        break missingId;
      }

      id = R.id.tvLevelIncome;
      TextView tvLevelIncome = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelIncome == null) {
        break missingId;
      }

      id = R.id.tvLevelToken;
      TextView tvLevelToken = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelToken == null) {
        break missingId;
      }

      id = R.id.tvLevelViews;
      TextView tvLevelViews = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelViews == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ShapeLinearLayout; otherwise it throws
      // ClassCastException.
      return new ItemCreatorLevelBinding((ShapeLinearLayout) rootView, lytLevelBadge, tvLevelBadge,
          tvLevelIncome, tvLevelToken, tvLevelViews);
    }
    // Turns the id left by the break into a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
