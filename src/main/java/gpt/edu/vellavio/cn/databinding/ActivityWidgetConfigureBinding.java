/*
 * Wraps the activity_widget_configure layout in a holder of eleven view references plus its
 * FrameLayout root. Both inflate overloads end in bind. bind resolves each id in a fixed order and
 * stops at the first one that is not found, so any instance it returns has every field set.
 * Callers use the public final fields to reach the views, and getRoot to get the container.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivityWidgetConfigureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final LinearLayout btnDone;

  @NonNull
  public final CheckBox cbChat;

  @NonNull
  public final CheckBox cbVideo;

  @NonNull
  public final CheckBox cbVip;

  @NonNull
  public final CheckBox cbVoice;

  @NonNull
  public final LinearLayout itemChat;

  @NonNull
  public final LinearLayout itemVideo;

  @NonNull
  public final LinearLayout itemVip;

  @NonNull
  public final LinearLayout itemVoice;

  @NonNull
  public final LinearLayout rootContent;

  private ActivityWidgetConfigureBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarView appBar, @NonNull LinearLayout btnDone, @NonNull CheckBox cbChat,
      @NonNull CheckBox cbVideo, @NonNull CheckBox cbVip, @NonNull CheckBox cbVoice,
      @NonNull LinearLayout itemChat, @NonNull LinearLayout itemVideo,
      @NonNull LinearLayout itemVip, @NonNull LinearLayout itemVoice,
      @NonNull LinearLayout rootContent) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnDone = btnDone;
    this.cbChat = cbChat;
    this.cbVideo = cbVideo;
    this.cbVip = cbVip;
    this.cbVoice = cbVoice;
    this.itemChat = itemChat;
    this.itemVideo = itemVideo;
    this.itemVip = itemVip;
    this.itemVoice = itemVoice;
    this.rootContent = rootContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for when no parent is known: the view is not attached, and the layout root
    // gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root instead of parent, which bind
    // needs. parent still shapes the LayoutParams. When attachToParent is true, parent must not be
    // null, since addView is then called on it.
    View root = inflater.inflate(R.layout.activity_widget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it names the view that was
    // absent. For example, if cbVoice is missing, id holds R.id.cbVoice and the lookups from
    // itemChat onward never run.
    missingId: {
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnDone;
      LinearLayout btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cbChat;
      CheckBox cbChat = ViewBindings.findChildViewById(rootView, id);
      if (cbChat == null) {
        break missingId;
      }

      id = R.id.cbVideo;
      CheckBox cbVideo = ViewBindings.findChildViewById(rootView, id);
      if (cbVideo == null) {
        break missingId;
      }

      id = R.id.cbVip;
      CheckBox cbVip = ViewBindings.findChildViewById(rootView, id);
      if (cbVip == null) {
        break missingId;
      }

      id = R.id.cbVoice;
      CheckBox cbVoice = ViewBindings.findChildViewById(rootView, id);
      if (cbVoice == null) {
        break missingId;
      }

      id = R.id.itemChat;
      LinearLayout itemChat = ViewBindings.findChildViewById(rootView, id);
      if (itemChat == null) {
        break missingId;
      }

      id = R.id.itemVideo;
      LinearLayout itemVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemVideo == null) {
        break missingId;
      }

      id = R.id.itemVip;
      LinearLayout itemVip = ViewBindings.findChildViewById(rootView, id);
      if (itemVip == null) {
        break missingId;
      }

      id = R.id.itemVoice;
      LinearLayout itemVoice = ViewBindings.findChildViewById(rootView, id);
      if (itemVoice == null) {
        break missingId;
      }

      id = R.id.rootContent;
      LinearLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views. The cast requires the layout's root
      // to be a FrameLayout; any other root type throws ClassCastException here.
      return new ActivityWidgetConfigureBinding((FrameLayout) rootView, appBar, btnDone, cbChat,
          cbVideo, cbVip, cbVoice, itemChat, itemVideo, itemVip, itemVoice, rootContent);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message identifies
    // the view that is missing. The failure is raised as NullPointerException, not as a checked
    // exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
