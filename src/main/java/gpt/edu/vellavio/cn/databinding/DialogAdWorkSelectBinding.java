/*
 * Binds the dialog_ad_work_select layout. The inflate overloads build the view tree and pass its
 * root to bind. bind looks up four children by id, reuses the root as lytContent, and builds the
 * binding only when every lookup succeeds. The resulting object exposes only final references and
 * keeps no other state.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;

import gpt.edu.vellavio.cn.R;

public final class DialogAdWorkSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWorkSelectClose;

  @NonNull
  public final LinearLayout lytContent;

  @NonNull
  public final ShapeLinearLayout lytFromLibrary;

  @NonNull
  public final ShapeLinearLayout lytFromPhone;

  @NonNull
  public final TextView tvWorkSelectHint;

  private DialogAdWorkSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWorkSelectClose, @NonNull LinearLayout lytContent,
      @NonNull ShapeLinearLayout lytFromLibrary, @NonNull ShapeLinearLayout lytFromPhone,
      @NonNull TextView tvWorkSelectHint) {
    this.rootView = rootView;
    this.ivWorkSelectClose = ivWorkSelectClose;
    this.lytContent = lytContent;
    this.lytFromLibrary = lytFromLibrary;
    this.lytFromPhone = lytFromPhone;
    this.tvWorkSelectHint = tvWorkSelectHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdWorkSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdWorkSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root rather than the parent, and the
    // parent only supplies layout params. attachToParent with a null parent would fail in addView.
    View root = inflater.inflate(R.layout.dialog_ad_work_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return DialogAdWorkSelectBinding.bind(root);
  }

  @NonNull
  public static DialogAdWorkSelectBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that after a break it names the failing view. For example, a
    // null lytFromPhone leaves id at R.id.lytFromPhone and skips the remaining lookup for
    // tvWorkSelectHint.
    missingId: {
      id = R.id.ivWorkSelectClose;
      ImageView ivWorkSelectClose = ViewBindings.findChildViewById(rootView, id);
      if (ivWorkSelectClose == null) {
        break missingId;
      }

      // lytContent is the root cast rather than a lookup, because findChildViewById only searches
      // below rootView. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout lytContent = (LinearLayout) rootView;

      id = R.id.lytFromLibrary;
      ShapeLinearLayout lytFromLibrary = ViewBindings.findChildViewById(rootView, id);
      if (lytFromLibrary == null) {
        break missingId;
      }

      id = R.id.lytFromPhone;
      ShapeLinearLayout lytFromPhone = ViewBindings.findChildViewById(rootView, id);
      if (lytFromPhone == null) {
        break missingId;
      }

      id = R.id.tvWorkSelectHint;
      TextView tvWorkSelectHint = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkSelectHint == null) {
        break missingId;
      }

      // Runs only after all four lookups returned views, and passes the same root object as both
      // rootView and lytContent.
      return new DialogAdWorkSelectBinding((LinearLayout) rootView, ivWorkSelectClose, lytContent,
          lytFromLibrary, lytFromPhone, tvWorkSelectHint);
    }
    // Turns the remembered id into its full resource name for the message. An id these resources
    // do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
