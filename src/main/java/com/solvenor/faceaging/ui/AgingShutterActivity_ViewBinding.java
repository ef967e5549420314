/*
 * Connects the btnCamera and btnGallery views to onCameraClick and onGalleryClick through
 * debouncing click listeners, and unbind removes both listeners and drops the references.
 */
package com.solvenor.faceaging.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import facetechstudio.future.me.R;

public class AgingShutterActivity_ViewBinding implements Unbinder {
  private AgingShutterActivity target;

  private View cameraButton;

  private View galleryButton;

  @UiThread
  public AgingShutterActivity_ViewBinding(AgingShutterActivity target) {
    // Uses the window's decor view as the root in which both buttons are searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgingShutterActivity_ViewBinding(final AgingShutterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, naming the method in its message.
    view = Utils.findRequiredView(source, R.id.btnCamera, "method 'onCameraClick'");
    cameraButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCameraClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGallery, "method 'onGalleryClick'");
    galleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGalleryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Bindings can be cleared only once; a second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cameraButton.setOnClickListener(null);
    cameraButton = null;
    galleryButton.setOnClickListener(null);
    galleryButton = null;
  }
}
