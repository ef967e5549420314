/*
 * Connects a ComparisonActivity to its layout and later undoes that. The constructor looks up each
 * required view by id under a root view and stores it in the activity's fields. It then gives
 * three controls debounced click listeners that call the activity's home, save and share methods.
 * It keeps those three views so that unbind can detach their listeners. The one-argument
 * constructor uses the window's decor view as the root, so it works only after the activity has
 * set its content view; unbind may run once, and a second call throws.
 */
package com.solvenor.faceaging.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvenor.faceaging.wiget.AvatarView;
import com.solvenor.faceaging.wiget.CircularProgressBar;
import com.solvenor.faceaging.wiget.PathView;
import com.solvenor.faceaging.wiget.ScanView;

import facetechstudio.future.me.R;

public class ComparisonActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null target marks bindings that are already cleared.
   */
  private ComparisonActivity target;

  /**
   * This and the next two fields are kept only so unbind can remove the click listeners it set.
   */
  private View viewImgHome;

  private View viewImgSave;

  private View viewImgShare;

  @UiThread
  public ComparisonActivity_ViewBinding(ComparisonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComparisonActivity_ViewBinding(final ComparisonActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws when the id is absent or the view has another
    // type; the quoted field name goes into that message.
    target.mAvatar1 = Utils.findRequiredViewAsType(source, R.id.avatar1, "field 'mAvatar1'", AvatarView.class);
    target.mAvatar2 = Utils.findRequiredViewAsType(source, R.id.avatar2, "field 'mAvatar2'", AvatarView.class);
    target.mScanView1 = Utils.findRequiredViewAsType(source, R.id.scanView1, "field 'mScanView1'", ScanView.class);
    target.mScanView2 = Utils.findRequiredViewAsType(source, R.id.scanView2, "field 'mScanView2'", ScanView.class);
    target.mPathView1 = Utils.findRequiredViewAsType(source, R.id.pathView1, "field 'mPathView1'", PathView.class);
    target.mPathView2 = Utils.findRequiredViewAsType(source, R.id.pathView2, "field 'mPathView2'", PathView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tvPercent, "field 'mTvPercent'", TextView.class);
    target.circularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.mClMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'mClMain'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.img_home, "method 'onHomeClick'");
    viewImgHome = view;
    // The debouncing listener drops a click that comes before the previous click's reset has run
    // on the main thread, so a quick double tap calls onHomeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSave, "method 'onSaveClick'");
    viewImgSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgShare, "method 'onShareClick'");
    viewImgShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComparisonActivity target = this.target;
    // The target is read and nulled first, so a repeated unbind fails here instead of running the
    // cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar1 = null;
    target.mAvatar2 = null;
    target.mScanView1 = null;
    target.mScanView2 = null;
    target.mPathView1 = null;
    target.mPathView2 = null;
    target.mTvPercent = null;
    target.circularProgressBar = null;
    target.mClMain = null;

    // Detaching each listener drops the anonymous class's reference to the activity, so the views
    // no longer keep it reachable.
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewImgSave.setOnClickListener(null);
    viewImgSave = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
  }
}
