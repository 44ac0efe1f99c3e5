/*
 * Holds typed references to the views of the activity_main layout so callers reach them through
 * fields instead of repeated id lookups. Both inflate overloads inflate that layout and end in
 * bind, and bind can also be called on a tree that is already inflated. bind searches below the
 * root for each required id in a fixed order, stops at the first one it cannot find, and otherwise
 * passes everything to the private constructor. Five entries are included sub-layouts wrapped in
 * their own binding objects, and the root view also fills the drawerLayout field. Every field is
 * final, so none of its references change after bind returns.
 */
package gpt.edu.vellavio.cn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import eightbitlab.com.blurview.BlurView;

import gpt.edu.vellavio.cn.R;
import gpt.edu.vellavio.cn.widget.SlideDrawerView;

/**
 * Instances exist only through bind, because the constructor is private, and each public field is
 * assigned once from a view that bind found.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The inflated top-level view. bind casts the view it is given to FrameLayout, so a layout with
   * a different root type fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomArea;

  @NonNull
  public final LinearLayout btnNewDialog;

  @NonNull
  public final ImageView btnScrollToBottom;

  @NonNull
  public final LinearLayout contentBox;

  @NonNull
  public final ShapeTextView delete;

  @NonNull
  public final LinearLayout deleteBox;

  @NonNull
  public final ShapeTextView deleteCancel;

  @NonNull
  public final SlideDrawerView drawer;

  /**
   * This is the same object as rootView. bind assigns it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout drawerLayout;

  /**
   * Binding of an included sub-layout. bind finds the container by id and hands it to
   * ExpandedInputBinding.bind, so callers reach its children through that object's fields rather
   * than through a raw View.
   */
  @NonNull
  public final ExpandedInputBinding expanded;

  /**
   * Another nested binding, built the same way from the view found under R.id.inputArea.
   */
  @NonNull
  public final HomeInputItemBinding inputArea;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivVideoAlertClose;

  @NonNull
  public final ImageView ivVideoAlertPlay;

  @NonNull
  public final QMUIRadiusImageView ivVideoAlertThumb;

  @NonNull
  public final ImageView vellavioVellavioArrow;

  @NonNull
  public final LinearLayout vellavioVellavioLyt;

  @NonNull
  public final TextView vellavioVellavioTitle;

  @NonNull
  public final ImageView vellavioVellavioUnIcon;

  @NonNull
  public final FrameLayout logoLyt;

  /**
   * Nested binding, built from the view found under R.id.mediaLyt.
   */
  @NonNull
  public final MediaLytItemBinding mediaLyt;

  @NonNull
  public final BlurView microVideoClose;

  @NonNull
  public final QMUIRadiusImageView microVideoIv;

  @NonNull
  public final FrameLayout microVideoLyt;

  @NonNull
  public final TextView microVideoTitle;

  @NonNull
  public final FrameLayout quickActionLyt;

  @NonNull
  public final RecyclerView rvChatMessages;

  @NonNull
  public final RecyclerView rvFileCards;

  @NonNull
  public final RecyclerView rvTags;

  /**
   * Nested binding, built from the view found under R.id.toolbar.
   */
  @NonNull
  public final HomeToolbarItemBinding toolbar;

  @NonNull
  public final TextView tvVideoAlertContent;

  @NonNull
  public final TextView tvVideoAlertHint;

  @NonNull
  public final TextView tvWelcomeDesc;

  @NonNull
  public final TextView tvWelcomeTitle;

  @NonNull
  public final QMUILinearLayout videoAlertLayout;

  @NonNull
  public final LinearLayout videoAlertTextLayout;

  /**
   * Nested binding, built from the view found under R.id.voicePanel. It is the last lookup bind
   * performs.
   */
  @NonNull
  public final VoiceRecordingPanelBinding voicePanel;

  /**
   * Only bind calls this, passing views in this exact parameter order. Adding a view means
   * changing the field list, this parameter list and the call in bind together.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomArea,
      @NonNull LinearLayout btnNewDialog, @NonNull ImageView btnScrollToBottom,
      @NonNull LinearLayout contentBox, @NonNull ShapeTextView delete,
      @NonNull LinearLayout deleteBox, @NonNull ShapeTextView deleteCancel,
      @NonNull SlideDrawerView drawer, @NonNull FrameLayout drawerLayout,
      @NonNull ExpandedInputBinding expanded, @NonNull HomeInputItemBinding inputArea,
      @NonNull ImageView ivLogo, @NonNull ImageView ivVideoAlertClose,
      @NonNull ImageView ivVideoAlertPlay, @NonNull QMUIRadiusImageView ivVideoAlertThumb,
      @NonNull ImageView vellavioVellavioArrow, @NonNull LinearLayout vellavioVellavioLyt,
      @NonNull TextView vellavioVellavioTitle, @NonNull ImageView vellavioVellavioUnIcon,
      @NonNull FrameLayout logoLyt, @NonNull MediaLytItemBinding mediaLyt,
      @NonNull BlurView microVideoClose, @NonNull QMUIRadiusImageView microVideoIv,
      @NonNull FrameLayout microVideoLyt, @NonNull TextView microVideoTitle,
      @NonNull FrameLayout quickActionLyt, @NonNull RecyclerView rvChatMessages,
      @NonNull RecyclerView rvFileCards, @NonNull RecyclerView rvTags,
      @NonNull HomeToolbarItemBinding toolbar, @NonNull TextView tvVideoAlertContent,
      @NonNull TextView tvVideoAlertHint, @NonNull TextView tvWelcomeDesc,
      @NonNull TextView tvWelcomeTitle, @NonNull QMUILinearLayout videoAlertLayout,
      @NonNull LinearLayout videoAlertTextLayout, @NonNull VoiceRecordingPanelBinding voicePanel) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.btnNewDialog = btnNewDialog;
    this.btnScrollToBottom = btnScrollToBottom;
    this.contentBox = contentBox;
    this.delete = delete;
    this.deleteBox = deleteBox;
    this.deleteCancel = deleteCancel;
    this.drawer = drawer;
    this.drawerLayout = drawerLayout;
    this.expanded = expanded;
    this.inputArea = inputArea;
    this.ivLogo = ivLogo;
    this.ivVideoAlertClose = ivVideoAlertClose;
    this.ivVideoAlertPlay = ivVideoAlertPlay;
    this.ivVideoAlertThumb = ivVideoAlertThumb;
    this.vellavioVellavioArrow = vellavioVellavioArrow;
    this.vellavioVellavioLyt = vellavioVellavioLyt;
    this.vellavioVellavioTitle = vellavioVellavioTitle;
    this.vellavioVellavioUnIcon = vellavioVellavioUnIcon;
    this.logoLyt = logoLyt;
    this.mediaLyt = mediaLyt;
    this.microVideoClose = microVideoClose;
    this.microVideoIv = microVideoIv;
    this.microVideoLyt = microVideoLyt;
    this.microVideoTitle = microVideoTitle;
    this.quickActionLyt = quickActionLyt;
    this.rvChatMessages = rvChatMessages;
    this.rvFileCards = rvFileCards;
    this.rvTags = rvTags;
    this.toolbar = toolbar;
    this.tvVideoAlertContent = tvVideoAlertContent;
    this.tvVideoAlertHint = tvVideoAlertHint;
    this.tvWelcomeDesc = tvWelcomeDesc;
    this.tvWelcomeTitle = tvWelcomeTitle;
    this.videoAlertLayout = videoAlertLayout;
    this.videoAlertTextLayout = videoAlertTextLayout;
    this.voicePanel = voicePanel;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FrameLayout, the type bind cast the
   * root to.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no layout params from a
   * container. The caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because parent.addView is called on it.
   * Passing null with true fails with NullPointerException after inflation.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets LayoutInflater build layout params for the
    // parent's type without attaching. The addView below attaches the root before bind runs, so if
    // bind then throws, the view stays in parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a new binding only if every required id is found below rootView. The first id that is
   * missing ends the search and raises NullPointerException naming it. rootView must be a
   * FrameLayout, because the code casts it twice.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first view that is not found leaves the block with its id for the error below.
    int id;
    // This is a plain labeled block, not a loop. break jumps past it to the error code, while
    // success returns from inside, so the code after the block runs only when a lookup failed.
    missingId: {
      // id is set before each lookup so that, after a break, it still holds the id that failed.
      // For example, if bottomArea is found and btnNewDialog is absent, id equals
      // R.id.btnNewDialog when control leaves the block.
      id = R.id.bottomArea;
      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment. A
      // view that has the right id but the wrong class throws ClassCastException here, not the
      // missing-view error.
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.btnNewDialog;
      LinearLayout btnNewDialog = ViewBindings.findChildViewById(rootView, id);
      if (btnNewDialog == null) {
        break missingId;
      }

      id = R.id.btnScrollToBottom;
      ImageView btnScrollToBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnScrollToBottom == null) {
        break missingId;
      }

      id = R.id.contentBox;
      LinearLayout contentBox = ViewBindings.findChildViewById(rootView, id);
      if (contentBox == null) {
        break missingId;
      }

      id = R.id.delete;
      ShapeTextView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.deleteBox;
      LinearLayout deleteBox = ViewBindings.findChildViewById(rootView, id);
      if (deleteBox == null) {
        break missingId;
      }

      id = R.id.deleteCancel;
      ShapeTextView deleteCancel = ViewBindings.findChildViewById(rootView, id);
      if (deleteCancel == null) {
        break missingId;
      }

      id = R.id.drawer;
      SlideDrawerView drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      // The root is not looked up by id. This cast throws ClassCastException if rootView is not a
      // FrameLayout, and that can happen only after the eight lookups above have succeeded.
      FrameLayout drawerLayout = (FrameLayout) rootView;

      id = R.id.expanded;
      // Included layouts are fetched as plain View. The typed access comes from the nested binding
      // created right after the null check.
      View expanded = ViewBindings.findChildViewById(rootView, id);
      if (expanded == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // before the later ids in this method are checked.
      ExpandedInputBinding bindingExpanded = ExpandedInputBinding.bind(expanded);

      id = R.id.inputArea;
      View inputArea = ViewBindings.findChildViewById(rootView, id);
      if (inputArea == null) {
        break missingId;
      }
      HomeInputItemBinding bindingInputArea = HomeInputItemBinding.bind(inputArea);

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivVideoAlertClose;
      ImageView ivVideoAlertClose = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoAlertClose == null) {
        break missingId;
      }

      id = R.id.ivVideoAlertPlay;
      ImageView ivVideoAlertPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoAlertPlay == null) {
        break missingId;
      }

      id = R.id.ivVideoAlertThumb;
      QMUIRadiusImageView ivVideoAlertThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoAlertThumb == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioArrow;
      ImageView vellavioVellavioArrow = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioArrow == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioLyt;
      LinearLayout vellavioVellavioLyt = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioLyt == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioTitle;
      TextView vellavioVellavioTitle = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioTitle == null) {
        break missingId;
      }

      id = R.id.vellavioVellavioUnIcon;
      ImageView vellavioVellavioUnIcon = ViewBindings.findChildViewById(rootView, id);
      if (vellavioVellavioUnIcon == null) {
        break missingId;
      }

      id = R.id.logoLyt;
      FrameLayout logoLyt = ViewBindings.findChildViewById(rootView, id);
      if (logoLyt == null) {
        break missingId;
      }

      // Same pattern for an included layout: the null check first, then the nested binding.
      id = R.id.mediaLyt;
      View mediaLyt = ViewBindings.findChildViewById(rootView, id);
      if (mediaLyt == null) {
        break missingId;
      }
      MediaLytItemBinding bindingMediaLyt = MediaLytItemBinding.bind(mediaLyt);

      id = R.id.microVideoClose;
      BlurView microVideoClose = ViewBindings.findChildViewById(rootView, id);
      if (microVideoClose == null) {
        break missingId;
      }

      id = R.id.microVideoIv;
      QMUIRadiusImageView microVideoIv = ViewBindings.findChildViewById(rootView, id);
      if (microVideoIv == null) {
        break missingId;
      }

      id = R.id.microVideoLyt;
      FrameLayout microVideoLyt = ViewBindings.findChildViewById(rootView, id);
      if (microVideoLyt == null) {
        break missingId;
      }

      id = R.id.microVideoTitle;
      TextView microVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (microVideoTitle == null) {
        break missingId;
      }

      id = R.id.quickActionLyt;
      FrameLayout quickActionLyt = ViewBindings.findChildViewById(rootView, id);
      if (quickActionLyt == null) {
        break missingId;
      }

      // The three RecyclerView lookups check only that the views are present and of the right
      // type. They configure nothing.
      id = R.id.rvChatMessages;
      RecyclerView rvChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvChatMessages == null) {
        break missingId;
      }

      id = R.id.rvFileCards;
      RecyclerView rvFileCards = ViewBindings.findChildViewById(rootView, id);
      if (rvFileCards == null) {
        break missingId;
      }

      id = R.id.rvTags;
      RecyclerView rvTags = ViewBindings.findChildViewById(rootView, id);
      if (rvTags == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      HomeToolbarItemBinding bindingToolbar = HomeToolbarItemBinding.bind(toolbar);

      id = R.id.tvVideoAlertContent;
      TextView tvVideoAlertContent = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoAlertContent == null) {
        break missingId;
      }

      id = R.id.tvVideoAlertHint;
      TextView tvVideoAlertHint = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoAlertHint == null) {
        break missingId;
      }

      id = R.id.tvWelcomeDesc;
      TextView tvWelcomeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeDesc == null) {
        break missingId;
      }

      id = R.id.tvWelcomeTitle;
      TextView tvWelcomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcomeTitle == null) {
        break missingId;
      }

      id = R.id.videoAlertLayout;
      QMUILinearLayout videoAlertLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoAlertLayout == null) {
        break missingId;
      }

      id = R.id.videoAlertTextLayout;
      LinearLayout videoAlertTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoAlertTextLayout == null) {
        break missingId;
      }

      id = R.id.voicePanel;
      View voicePanel = ViewBindings.findChildViewById(rootView, id);
      if (voicePanel == null) {
        break missingId;
      }
      // If this line is reached, every id above was found. What remains is building the nested
      // binding and calling the constructor.
      VoiceRecordingPanelBinding bindingVoicePanel = VoiceRecordingPanelBinding.bind(voicePanel);

      // The root is cast again and passed twice, as rootView and as drawerLayout, so getRoot() and
      // drawerLayout return the same view.
      return new ActivityMainBinding((FrameLayout) rootView, bottomArea, btnNewDialog,
          btnScrollToBottom, contentBox, delete, deleteBox, deleteCancel, drawer, drawerLayout,
          bindingExpanded, bindingInputArea, ivLogo, ivVideoAlertClose, ivVideoAlertPlay,
          ivVideoAlertThumb, vellavioVellavioArrow, vellavioVellavioLyt, vellavioVellavioTitle, vellavioVellavioUnIcon,
          logoLyt, bindingMediaLyt, microVideoClose, microVideoIv, microVideoLyt, microVideoTitle,
          quickActionLyt, rvChatMessages, rvFileCards, rvTags, bindingToolbar, tvVideoAlertContent,
          tvVideoAlertHint, tvWelcomeDesc, tvWelcomeTitle, videoAlertLayout, videoAlertTextLayout,
          bindingVoicePanel);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout variant without rvTags fails here with a message ending in id/rvTags.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
