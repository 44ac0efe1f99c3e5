/*
 * Binds the activity_spark_chain_voice layout to typed final fields: a LinearLayout root holding
 * two buttons, a ScrollView and two TextViews. Either inflate builds the layout and passes its
 * root to bind, or a caller binds a view tree it already has. bind sets every field or throws, so
 * a returned instance holds no null view.
 */
package gpt.edu.vellavio.vellavio.circle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.vellavio.circle.R;

public final class ActivitySparkChainVoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnStartChat;

  @NonNull
  public final Button btnStopChat;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvStatus;

  private ActivitySparkChainVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnStartChat, @NonNull Button btnStopChat, @NonNull ScrollView scrollView,
      @NonNull TextView tvResult, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnStartChat = btnStartChat;
    this.btnStopChat = btnStopChat;
    this.scrollView = scrollView;
    this.tvResult = tvResult;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySparkChainVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySparkChainVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and the inflater never attaches. Attaching is done
    // by the addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_spark_chain_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySparkChainVoiceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id keeps the last identifier tried, so leaving the block by break names the first missing
    // view. If btnStopChat is absent, id is R.id.btnStopChat and the last three ids are not
    // searched.
    missingId: {
      id = R.id.btnStartChat;
      Button btnStartChat = ViewBindings.findChildViewById(rootView, id);
      if (btnStartChat == null) {
        break missingId;
      }

      id = R.id.btnStopChat;
      Button btnStopChat = ViewBindings.findChildViewById(rootView, id);
      if (btnStopChat == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySparkChainVoiceBinding((LinearLayout) rootView, btnStartChat, btnStopChat,
          scrollView, tvResult, tvStatus);
    }
    // The message carries the full resource name, in the form package:id/btnStopChat.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
