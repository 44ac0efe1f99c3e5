/*
 * Binds the activity_settings layout, whose root is a FrameLayout, to 28 typed view fields.
 * inflate creates the tree and passes its root to bind. bind searches beneath that root for each
 * id in a fixed order, stops at the first one it cannot find and throws a NullPointerException
 * that names it. bind calls the private constructor only when every lookup succeeds, so an
 * instance never holds a null view. Each field type must match its layout element, because each
 * lookup result is cast to the declared type.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.AppBarView;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The root of the tree. Unlike the other views here, it is not searched for; bind casts the view
   * it is given.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names keep the exact spelling and case of their ids, including the leading capital here
   * and on TotalCredits.
   */
  @NonNull
  public final LinearLayout Othersettings;

  /**
   * A QMUI layout class, so the layout element must be a QMUILinearLayout or a subclass for the
   * cast in bind to succeed.
   */
  @NonNull
  public final QMUILinearLayout TotalCredits;

  @NonNull
  public final AppBarView appBar;

  @NonNull
  public final TextView companyTv;

  @NonNull
  public final LinearLayout creatorsCenterBox;

  @NonNull
  public final TextView icpTv;

  /**
   * The item fields are all declared as LinearLayout, so the layout may use LinearLayout or any
   * subclass of it for each one.
   */
  @NonNull
  public final LinearLayout itemAbout;

  @NonNull
  public final LinearLayout itemCheckUpdate;

  @NonNull
  public final LinearLayout itemClearAllChat;

  @NonNull
  public final LinearLayout itemCreationManage;

  @NonNull
  public final LinearLayout itemVellavioVellavio;

  @NonNull
  public final LinearLayout itemLogout;

  @NonNull
  public final LinearLayout itemMaterialManage;

  @NonNull
  public final LinearLayout itemOrderManage;

  @NonNull
  public final LinearLayout itemRealtimeChat;

  @NonNull
  public final LinearLayout itemSparkIat;

  @NonNull
  public final LinearLayout itemVipManage;

  @NonNull
  public final LinearLayout itemWidgetManage;

  @NonNull
  public final QMUIRadiusImageView ivAvatar;

  @NonNull
  public final QMUIRadiusImageView ivVipBg;

  @NonNull
  public final LinearLayout merchantCenterBox;

  /**
   * This is the framework android.widget.Switch, not an AndroidX or Material switch, so the layout
   * element must be that class or a subclass.
   */
  @NonNull
  public final Switch openVellavioVellavioSwitch;

  /**
   * A LinearLayout found beneath the FrameLayout root, so it is a different view from rootView.
   */
  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final LinearLayout tvUserIdBox;

  @NonNull
  public final TextView tvVersionValue;

  /**
   * Bound to R.id.video_generation_tutorial. The field uses a camel-case name, so a text search
   * for the id will not find it.
   */
  @NonNull
  public final LinearLayout videoGenerationTutorial;

  /**
   * Arguments are positional and most share the LinearLayout type, so swapping two in the call
   * from bind still compiles but fills the wrong fields; keep both lists in the same order.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout Othersettings, @NonNull QMUILinearLayout TotalCredits,
      @NonNull AppBarView appBar, @NonNull TextView companyTv,
      @NonNull LinearLayout creatorsCenterBox, @NonNull TextView icpTv,
      @NonNull LinearLayout itemAbout, @NonNull LinearLayout itemCheckUpdate,
      @NonNull LinearLayout itemClearAllChat, @NonNull LinearLayout itemCreationManage,
      @NonNull LinearLayout itemVellavioVellavio, @NonNull LinearLayout itemLogout,
      @NonNull LinearLayout itemMaterialManage, @NonNull LinearLayout itemOrderManage,
      @NonNull LinearLayout itemRealtimeChat, @NonNull LinearLayout itemSparkIat,
      @NonNull LinearLayout itemVipManage, @NonNull LinearLayout itemWidgetManage,
      @NonNull QMUIRadiusImageView ivAvatar, @NonNull QMUIRadiusImageView ivVipBg,
      @NonNull LinearLayout merchantCenterBox, @NonNull Switch openVellavioVellavioSwitch,
      @NonNull LinearLayout rootContent, @NonNull TextView tvCredits, @NonNull TextView tvUserId,
      @NonNull LinearLayout tvUserIdBox, @NonNull TextView tvVersionValue,
      @NonNull LinearLayout videoGenerationTutorial) {
    // Plain assignments with no null checks here, because bind has already checked every view.
    this.rootView = rootView;
    this.Othersettings = Othersettings;
    this.TotalCredits = TotalCredits;
    this.appBar = appBar;
    this.companyTv = companyTv;
    this.creatorsCenterBox = creatorsCenterBox;
    this.icpTv = icpTv;
    this.itemAbout = itemAbout;
    this.itemCheckUpdate = itemCheckUpdate;
    this.itemClearAllChat = itemClearAllChat;
    this.itemCreationManage = itemCreationManage;
    this.itemVellavioVellavio = itemVellavioVellavio;
    this.itemLogout = itemLogout;
    this.itemMaterialManage = itemMaterialManage;
    this.itemOrderManage = itemOrderManage;
    this.itemRealtimeChat = itemRealtimeChat;
    this.itemSparkIat = itemSparkIat;
    this.itemVipManage = itemVipManage;
    this.itemWidgetManage = itemWidgetManage;
    this.ivAvatar = ivAvatar;
    this.ivVipBg = ivVipBg;
    this.merchantCenterBox = merchantCenterBox;
    this.openVellavioVellavioSwitch = openVellavioVellavioSwitch;
    this.rootContent = rootContent;
    this.tvCredits = tvCredits;
    this.tvUserId = tvUserId;
    this.tvUserIdBox = tvUserIdBox;
    this.tvVersionValue = tvVersionValue;
    this.videoGenerationTutorial = videoGenerationTutorial;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // For example, a layout missing both itemAbout and itemLogout reports itemAbout, because the
    // lookups run in the order listed and stop at the first null.
    missingId: {
      id = R.id.Othersettings;
      LinearLayout Othersettings = ViewBindings.findChildViewById(rootView, id);
      if (Othersettings == null) {
        break missingId;
      }

      id = R.id.TotalCredits;
      // findChildViewById returns a generic type, so the result is cast to the declared type on
      // assignment. If the layout holds a different view class, this fails with ClassCastException
      // instead of returning null.
      QMUILinearLayout TotalCredits = ViewBindings.findChildViewById(rootView, id);
      if (TotalCredits == null) {
        break missingId;
      }

      // Only the descendants of the root are searched, never the root itself, and the first match
      // among the children is returned.
      id = R.id.appBar;
      AppBarView appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.companyTv;
      TextView companyTv = ViewBindings.findChildViewById(rootView, id);
      if (companyTv == null) {
        break missingId;
      }

      id = R.id.creatorsCenterBox;
      LinearLayout creatorsCenterBox = ViewBindings.findChildViewById(rootView, id);
      if (creatorsCenterBox == null) {
        break missingId;
      }

      id = R.id.icpTv;
      TextView icpTv = ViewBindings.findChildViewById(rootView, id);
      if (icpTv == null) {
        break missingId;
      }

      id = R.id.itemAbout;
      LinearLayout itemAbout = ViewBindings.findChildViewById(rootView, id);
      if (itemAbout == null) {
        break missingId;
      }

      id = R.id.itemCheckUpdate;
      LinearLayout itemCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckUpdate == null) {
        break missingId;
      }

      id = R.id.itemClearAllChat;
      LinearLayout itemClearAllChat = ViewBindings.findChildViewById(rootView, id);
      if (itemClearAllChat == null) {
        break missingId;
      }

      id = R.id.itemCreationManage;
      LinearLayout itemCreationManage = ViewBindings.findChildViewById(rootView, id);
      if (itemCreationManage == null) {
        break missingId;
      }

      id = R.id.itemVellavioVellavio;
      LinearLayout itemVellavioVellavio = ViewBindings.findChildViewById(rootView, id);
      if (itemVellavioVellavio == null) {
        break missingId;
      }

      id = R.id.itemLogout;
      LinearLayout itemLogout = ViewBindings.findChildViewById(rootView, id);
      if (itemLogout == null) {
        break missingId;
      }

      id = R.id.itemMaterialManage;
      LinearLayout itemMaterialManage = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialManage == null) {
        break missingId;
      }

      id = R.id.itemOrderManage;
      LinearLayout itemOrderManage = ViewBindings.findChildViewById(rootView, id);
      if (itemOrderManage == null) {
        break missingId;
      }

      id = R.id.itemRealtimeChat;
      LinearLayout itemRealtimeChat = ViewBindings.findChildViewById(rootView, id);
      if (itemRealtimeChat == null) {
        break missingId;
      }

      id = R.id.itemSparkIat;
      LinearLayout itemSparkIat = ViewBindings.findChildViewById(rootView, id);
      if (itemSparkIat == null) {
        break missingId;
      }

      id = R.id.itemVipManage;
      LinearLayout itemVipManage = ViewBindings.findChildViewById(rootView, id);
      if (itemVipManage == null) {
        break missingId;
      }

      id = R.id.itemWidgetManage;
      LinearLayout itemWidgetManage = ViewBindings.findChildViewById(rootView, id);
      if (itemWidgetManage == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      QMUIRadiusImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivVipBg;
      QMUIRadiusImageView ivVipBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVipBg == null) {
        break missingId;
      }

      id = R.id.merchantCenterBox;
      LinearLayout merchantCenterBox = ViewBindings.findChildViewById(rootView, id);
      if (merchantCenterBox == null) {
        break missingId;
      }

      id = R.id.openVellavioVellavioSwitch;
      Switch openVellavioVellavioSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openVellavioVellavioSwitch == null) {
        break missingId;
      }

      // rootContent must sit below the root; if its id were on the FrameLayout root itself, the
      // lookup would not find it and bind would throw.
      id = R.id.rootContent;
      LinearLayout rootContent = ViewBindings.findChildViewById(rootView, id);
      if (rootContent == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvUserIdBox;
      LinearLayout tvUserIdBox = ViewBindings.findChildViewById(rootView, id);
      if (tvUserIdBox == null) {
        break missingId;
      }

      id = R.id.tvVersionValue;
      TextView tvVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionValue == null) {
        break missingId;
      }

      id = R.id.video_generation_tutorial;
      LinearLayout videoGenerationTutorial = ViewBindings.findChildViewById(rootView, id);
      if (videoGenerationTutorial == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all 28 lookups succeed, and it throws
      // ClassCastException if the view given to bind is some other type.
      return new ActivitySettingsBinding((FrameLayout) rootView, Othersettings, TotalCredits,
          appBar, companyTv, creatorsCenterBox, icpTv, itemAbout, itemCheckUpdate, itemClearAllChat,
          itemCreationManage, itemVellavioVellavio, itemLogout, itemMaterialManage, itemOrderManage,
          itemRealtimeChat, itemSparkIat, itemVipManage, itemWidgetManage, ivAvatar, ivVipBg,
          merchantCenterBox, openVellavioVellavioSwitch, rootContent, tvCredits, tvUserId, tvUserIdBox,
          tvVersionValue, videoGenerationTutorial);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
