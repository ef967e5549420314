/*
 * Looks up each of BabyPredictActivity's eight bound views by layout ID, assigns it to the
 * matching field, and clears those fields again on unbind.
 */
package com.solvenor.faceaging.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvenor.faceaging.wiget.PathView;
import com.solvenor.faceaging.wiget.ScanView;

import facetechstudio.future.me.R;

public class BabyPredictActivity_ViewBinding implements Unbinder {
    private BabyPredictActivity target;

    @UiThread
    public BabyPredictActivity_ViewBinding(BabyPredictActivity target) {
        // With no view given, the search root is the window's decor view, so the whole activity
        // layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BabyPredictActivity_ViewBinding(BabyPredictActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field description when the ID is missing or
        // the view has another type.
        target.imgDad = Utils.findRequiredViewAsType(source, R.id.imgDad, "field 'imgDad'", ImageView.class);
        target.imgMom = Utils.findRequiredViewAsType(source, R.id.imgMom, "field 'imgMom'", ImageView.class);
        target.tvMom = Utils.findRequiredViewAsType(source, R.id.tvMomText, "field 'tvMom'", TextView.class);
        target.tvDad = Utils.findRequiredViewAsType(source, R.id.tvDadText, "field 'tvDad'", TextView.class);
        target.mPathDad = Utils.findRequiredViewAsType(source, R.id.pathViewDad, "field 'mPathDad'", PathView.class);
        target.mPathMom = Utils.findRequiredViewAsType(source, R.id.pathViewMom, "field 'mPathMom'", PathView.class);
        target.mScanDad = Utils.findRequiredViewAsType(source, R.id.scanViewDad, "field 'mScanDad'", ScanView.class);
        target.mScanMom = Utils.findRequiredViewAsType(source, R.id.scanViewMom, "field 'mScanMom'", ScanView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyPredictActivity target = this.target;
        // Allowed once only: the first call sets target to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgDad = null;
        target.imgMom = null;
        target.tvMom = null;
        target.tvDad = null;
        target.mPathDad = null;
        target.mPathMom = null;
        target.mScanDad = null;
        target.mScanMom = null;
    }
}
