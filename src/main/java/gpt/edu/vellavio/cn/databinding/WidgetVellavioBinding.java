/*
 * Binds the widget_vellavio layout. inflate builds the view tree and passes it to bind, which
 * looks up the action container and four button containers under the root and hands them to the
 * private constructor. The root LinearLayout is kept separately and returned by getRoot.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;

/**
 * Holds the five required views of widget_vellavio. bind() throws instead of leaving any field null.
 */
public final class WidgetVellavioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout widgetActions;

  @NonNull
  public final LinearLayout widgetBtnChat;

  @NonNull
  public final LinearLayout widgetBtnVideo;

  @NonNull
  public final LinearLayout widgetBtnVip;

  @NonNull
  public final LinearLayout widgetBtnVoice;

  /**
   * Argument order must match the call in bind. All five children share the LinearLayout type, so
   * a swap would still compile.
   */
  private WidgetVellavioBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout widgetActions,
      @NonNull LinearLayout widgetBtnChat, @NonNull LinearLayout widgetBtnVideo,
      @NonNull LinearLayout widgetBtnVip, @NonNull LinearLayout widgetBtnVoice) {
    this.rootView = rootView;
    this.widgetActions = widgetActions;
    this.widgetBtnChat = widgetBtnChat;
    this.widgetBtnVideo = widgetBtnVideo;
    this.widgetBtnVip = widgetBtnVip;
    this.widgetBtnVoice = widgetBtnVoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetVellavioBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetVellavioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_vellavio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetVellavioBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so after a break it holds the first missing view's id. For
    // example, with widget_btn_chat absent, the video, vip and voice lookups never run and the
    // message names widget_btn_chat.
    missingId: {
      id = R.id.widget_actions;
      LinearLayout widgetActions = ViewBindings.findChildViewById(rootView, id);
      if (widgetActions == null) {
        break missingId;
      }

      id = R.id.widget_btn_chat;
      LinearLayout widgetBtnChat = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnChat == null) {
        break missingId;
      }

      id = R.id.widget_btn_video;
      LinearLayout widgetBtnVideo = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnVideo == null) {
        break missingId;
      }

      id = R.id.widget_btn_vip;
      LinearLayout widgetBtnVip = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnVip == null) {
        break missingId;
      }

      id = R.id.widget_btn_voice;
      LinearLayout widgetBtnVoice = ViewBindings.findChildViewById(rootView, id);
      if (widgetBtnVoice == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a LinearLayout throws a
      // ClassCastException here, after all five lookups have passed.
      return new WidgetVellavioBinding((LinearLayout) rootView, widgetActions, widgetBtnChat,
          widgetBtnVideo, widgetBtnVip, widgetBtnVoice);
    }
    // Converts the id to its full resource name, so the exception identifies the view by name
    // instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
