/*
 * Connects a BeautifulAnalysisActivity to its layout. The constructor looks up each required view
 * by id, casts it to the type of the matching activity field and stores it there. It also wires
 * the home, save and share image views to the activity's handlers through debouncing click
 * listeners. The binding keeps the activity and those three clicked views so that unbind can later
 * null every bound field and detach the listeners. unbind may run only once; a second call throws.
 */
package com.solvenor.faceaging.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvenor.faceaging.wiget.CircularProgressBar;
import com.solvenor.faceaging.wiget.ControlLayout;
import com.solvenor.faceaging.wiget.IndexView;
import com.solvenor.faceaging.wiget.LandmarkView;
import com.solvenor.faceaging.wiget.ScanView;

import de.hdodenhof.circleimageview.CircleImageView;

import facetechstudio.future.me.R;

public class BeautifulAnalysisActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings have already been cleared.
   */
  private BeautifulAnalysisActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the save and share views below are
   * kept for the same reason.
   */
  private View viewImgHome;

  private View viewImgSave;

  private View viewImgShare;

  @UiThread
  public BeautifulAnalysisActivity_ViewBinding(BeautifulAnalysisActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeautifulAnalysisActivity_ViewBinding(final BeautifulAnalysisActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // field name is only used in that error message, so a layout change fails here rather than
    // later with a null field.
    target.mCircularProgressBar = Utils.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'mCircularProgressBar'", CircularProgressBar.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'clMain'", ConstraintLayout.class);
    target.ln_control = Utils.findRequiredViewAsType(source, R.id.ln_control, "field 'ln_control'", ControlLayout.class);
    target.mTvBeautyIndex = Utils.findRequiredViewAsType(source, R.id.tvBeautyIndex, "field 'mTvBeautyIndex'", TextView.class);
    target.mTvIndex = Utils.findRequiredViewAsType(source, R.id.tvIndex, "field 'mTvIndex'", TextView.class);
    target.mLandmarkView = Utils.findRequiredViewAsType(source, R.id.landmarkView, "field 'mLandmarkView'", LandmarkView.class);
    target.mScanView = Utils.findRequiredViewAsType(source, R.id.scanView, "field 'mScanView'", ScanView.class);
    target.mTvSkinPercent = Utils.findRequiredViewAsType(source, R.id.tvSkinPercent, "field 'mTvSkinPercent'", TextView.class);
    target.mIndexSkin = Utils.findRequiredViewAsType(source, R.id.indexSkin, "field 'mIndexSkin'", IndexView.class);
    target.mTvExpressionPercent = Utils.findRequiredViewAsType(source, R.id.tvExpressionPercent, "field 'mTvExpressionPercent'", TextView.class);
    target.mIndexExpression = Utils.findRequiredViewAsType(source, R.id.indexExpression, "field 'mIndexExpression'", IndexView.class);
    target.mIndexHealth = Utils.findRequiredViewAsType(source, R.id.indexHealth, "field 'mIndexHealth'", IndexView.class);
    target.mIndexLove = Utils.findRequiredViewAsType(source, R.id.indexLove, "field 'mIndexLove'", IndexView.class);
    target.mIndexWork = Utils.findRequiredViewAsType(source, R.id.indexWork, "field 'mIndexWork'", IndexView.class);
    target.mIndexFortune = Utils.findRequiredViewAsType(source, R.id.indexFortune, "field 'mIndexFortune'", IndexView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
    target.mTvExpression = Utils.findRequiredViewAsType(source, R.id.tvExpression, "field 'mTvExpression'", TextView.class);
    target.mImgExpressionIcon = Utils.findRequiredViewAsType(source, R.id.imgExpressionIcon, "field 'mImgExpressionIcon'", ImageView.class);
    target.mCircleAvatar = Utils.findRequiredViewAsType(source, R.id.circleAvatar, "field 'mCircleAvatar'", CircleImageView.class);
    target.mImgCircle = Utils.findRequiredViewAsType(source, R.id.imgCircle, "field 'mImgCircle'", ImageView.class);
    target.mImgBg = Utils.findRequiredViewAsType(source, R.id.imgBg, "field 'mImgBg'", ImageView.class);
    // Click targets are looked up without a type cast because only setOnClickListener is needed;
    // the quoted method name appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.imgHome, "method 'onHomeClick'");
    viewImgHome = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession, so
    // a double tap runs the handler once.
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
    BeautifulAnalysisActivity target = this.target;
    // Guards against a second unbind; the field is nulled on the first call, so any repeat reaches
    // this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so the binding stops referencing the activity even though the
    // local copy is still used below.
    this.target = null;

    target.mCircularProgressBar = null;
    target.clMain = null;
    target.ln_control = null;
    target.mTvBeautyIndex = null;
    target.mTvIndex = null;
    target.mLandmarkView = null;
    target.mScanView = null;
    target.mTvSkinPercent = null;
    target.mIndexSkin = null;
    target.mTvExpressionPercent = null;
    target.mIndexExpression = null;
    target.mIndexHealth = null;
    target.mIndexLove = null;
    target.mIndexWork = null;
    target.mIndexFortune = null;
    target.mRatingBar = null;
    target.mTvExpression = null;
    target.mImgExpressionIcon = null;
    target.mCircleAvatar = null;
    target.mImgCircle = null;
    target.mImgBg = null;

    // Detaching the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reach it after unbind.
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewImgSave.setOnClickListener(null);
    viewImgSave = null;
    viewImgShare.setOnClickListener(null);
    viewImgShare = null;
  }
}
