/*
 * Holds typed references to the views of the activity_material_detail layout, whose root is a
 * LinearLayout. Both inflate overloads inflate that layout and end in bind. bind looks up the six
 * required views by id in field order and throws NullPointerException naming the first one absent.
 * Only bind calls the private constructor.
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

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityMaterialDetailBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a layout with any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout btnMaterialDelete;

  @NonNull
  public final ShapeLinearLayout btnMaterialEdit;

  @NonNull
  public final ShapeLinearLayout lytStatsMore;

  @NonNull
  public final TextView tvDetailToken;

  @NonNull
  public final TextView tvDetailUsage;

  /**
   * The parameter order must match the call at the end of bind.
   */
  private ActivityMaterialDetailBinding(@NonNull LinearLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout btnMaterialDelete, @NonNull ShapeLinearLayout btnMaterialEdit,
      @NonNull ShapeLinearLayout lytStatsMore, @NonNull TextView tvDetailToken,
      @NonNull TextView tvDetailUsage) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnMaterialDelete = btnMaterialDelete;
    this.btnMaterialEdit = btnMaterialEdit;
    this.lytStatsMore = lytStatsMore;
    this.tvDetailToken = tvDetailToken;
    this.tvDetailUsage = tvDetailUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMaterialDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ActivityMaterialDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout params. Attaching
    // happens before bind, so the view stays added even if bind throws.
    View root = inflater.inflate(R.layout.activity_material_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMaterialDetailBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error below.
    int id;
    // The code after this block runs only when a break leaves it, because success returns from
    // inside.
    missingId: {
      // id is updated before each lookup so the error below names the view that failed. For
      // example, if appBar and btnMaterialDelete are found but btnMaterialEdit is not, the message
      // names btnMaterialEdit.
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnMaterialDelete;
      ShapeLinearLayout btnMaterialDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialDelete == null) {
        break missingId;
      }

      id = R.id.btnMaterialEdit;
      ShapeLinearLayout btnMaterialEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnMaterialEdit == null) {
        break missingId;
      }

      id = R.id.lytStatsMore;
      ShapeLinearLayout lytStatsMore = ViewBindings.findChildViewById(rootView, id);
      if (lytStatsMore == null) {
        break missingId;
      }

      id = R.id.tvDetailToken;
      TextView tvDetailToken = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailToken == null) {
        break missingId;
      }

      id = R.id.tvDetailUsage;
      TextView tvDetailUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailUsage == null) {
        break missingId;
      }

      // This is reached only when all six lookups returned views. The root cast here is the only
      // check on its type.
      return new ActivityMaterialDetailBinding((LinearLayout) rootView, appBar, btnMaterialDelete,
          btnMaterialEdit, lytStatsMore, tvDetailToken, tvDetailUsage);
    }
    // The name comes back in package:type/entry form, which the message below appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
