/*
 * Binds a debug screen whose root is a LinearLayout, exposing three buttons, a scrollable log, a
 * latest-message row and four status texts as typed fields. inflate builds the view tree from
 * R.layout.activity_realtime_debug and passes it to bind. bind looks up the ten children in a
 * fixed order and builds the instance through the private constructor. If a child is missing, bind
 * throws and no binding is returned.
 */
package gpt.edu.vellavio.cn.databinding;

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

import gpt.edu.vellavio.cn.R;

public final class ActivityRealtimeDebugBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the caller adds this view to the window or a container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearLog;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDisconnect;

  @NonNull
  public final LinearLayout layoutLatestMessage;

  @NonNull
  public final ScrollView scrollViewLog;

  @NonNull
  public final TextView tvAudioSent;

  @NonNull
  public final TextView tvLatestMessage;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvRecordingState;

  @NonNull
  public final TextView tvState;

  /**
   * Reached only from bind after all ten lookups succeed, so no field is ever null.
   */
  private ActivityRealtimeDebugBinding(@NonNull LinearLayout rootView, @NonNull Button btnClearLog,
      @NonNull Button btnConnect, @NonNull Button btnDisconnect,
      @NonNull LinearLayout layoutLatestMessage, @NonNull ScrollView scrollViewLog,
      @NonNull TextView tvAudioSent, @NonNull TextView tvLatestMessage, @NonNull TextView tvLog,
      @NonNull TextView tvRecordingState, @NonNull TextView tvState) {
    this.rootView = rootView;
    this.btnClearLog = btnClearLog;
    this.btnConnect = btnConnect;
    this.btnDisconnect = btnDisconnect;
    this.layoutLatestMessage = layoutLatestMessage;
    this.scrollViewLog = scrollViewLog;
    this.tvAudioSent = tvAudioSent;
    this.tvLatestMessage = tvLatestMessage;
    this.tvLog = tvLog;
    this.tvRecordingState = tvRecordingState;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealtimeDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false, so the result is detached and has no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealtimeDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Passing parent lets the inflater build layout parameters
    // for the root, and attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_realtime_debug, parent, false);
    // Calling this with attachToParent true and a null parent fails at addView, so a parent is
    // required whenever attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealtimeDebugBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled break leaves id holding the ID of the first failed lookup. For example, if
    // btnConnect and tvLog are both missing, btnConnect is reported because it is checked first.
    missingId: {
      id = R.id.btnClearLog;
      Button btnClearLog = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLog == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnDisconnect;
      Button btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.layoutLatestMessage;
      LinearLayout layoutLatestMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutLatestMessage == null) {
        break missingId;
      }

      id = R.id.scrollViewLog;
      ScrollView scrollViewLog = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewLog == null) {
        break missingId;
      }

      id = R.id.tvAudioSent;
      TextView tvAudioSent = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioSent == null) {
        break missingId;
      }

      id = R.id.tvLatestMessage;
      TextView tvLatestMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLatestMessage == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tvRecordingState;
      TextView tvRecordingState = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordingState == null) {
        break missingId;
      }

      id = R.id.tvState;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup passes. A root of another type
      // therefore fails with ClassCastException, not the missing-view error.
      return new ActivityRealtimeDebugBinding((LinearLayout) rootView, btnClearLog, btnConnect,
          btnDisconnect, layoutLatestMessage, scrollViewLog, tvAudioSent, tvLatestMessage, tvLog,
          tvRecordingState, tvState);
    }
    // Resolves the numeric ID to its resource name so the message names the view rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
