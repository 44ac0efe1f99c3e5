/*
 * Turns the activity_record_history layout into seven typed child-view fields plus a FrameLayout
 * root. inflate creates the view tree and passes its root to bind. bind looks up each child by id
 * and builds the binding only when all seven are found. Otherwise it throws a NullPointerException
 * naming the first id it could not find.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

@Keep
public final class ActivityRecordHistoryBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout only after all lookups succeed, so a root of another type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final ShapeLinearLayout downRemark;

  @NonNull
  public final BlurView downRemarkBg;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final ShapeTextView hideDownRemark;

  @NonNull
  public final TextView locationTv;

  @NonNull
  public final RecyclerView rvRecord;

  private ActivityRecordHistoryBinding(@NonNull FrameLayout rootView, @NonNull AppBarView appBar,
      @NonNull ShapeLinearLayout downRemark, @NonNull BlurView downRemarkBg,
      @NonNull LinearLayout emptyLayout, @NonNull ShapeTextView hideDownRemark,
      @NonNull TextView locationTv, @NonNull RecyclerView rvRecord) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.downRemark = downRemark;
    this.downRemarkBg = downRemarkBg;
    this.emptyLayout = emptyLayout;
    this.hideDownRemark = hideDownRemark;
    this.locationTv = locationTv;
    this.rvRecord = rvRecord;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never asks the inflater to attach, since that would return the parent instead of the new root.
   * addView attaches it afterwards, so parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ActivityRecordHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_record_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordHistoryBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported after the block.
    int id;
    // Setting id before each lookup means a break leaves it on the missing view. If emptyLayout is
    // absent, the first three lookups pass and the fourth breaks with id = R.id.emptyLayout.
    missingId: {
      id = R.id.appBar;
      // findChildViewById searches below rootView and yields null if no descendant has the id. A
      // view of another class under it throws on assignment.
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.down_remark;
      ShapeLinearLayout downRemark = ViewBindings.findChildViewById(rootView, id);
      if (downRemark == null) {
        break missingId;
      }

      id = R.id.down_remark_bg;
      BlurView downRemarkBg = ViewBindings.findChildViewById(rootView, id);
      if (downRemarkBg == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.hideDownRemark;
      ShapeTextView hideDownRemark = ViewBindings.findChildViewById(rootView, id);
      if (hideDownRemark == null) {
        break missingId;
      }

      id = R.id.locationTv;
      TextView locationTv = ViewBindings.findChildViewById(rootView, id);
      if (locationTv == null) {
        break missingId;
      }

      id = R.id.rvRecord;
      RecyclerView rvRecord = ViewBindings.findChildViewById(rootView, id);
      if (rvRecord == null) {
        break missingId;
      }

      return new ActivityRecordHistoryBinding((FrameLayout) rootView, appBar, downRemark,
          downRemarkBg, emptyLayout, hideDownRemark, locationTv, rvRecord);
    }
    // Only reached through a break. getResourceName turns the id into its package:type/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
