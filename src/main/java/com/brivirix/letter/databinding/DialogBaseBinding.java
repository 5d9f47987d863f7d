/*
 * Inflates R.layout.dialog_base and binds a FrameLayout root that also serves as the content
 * container. No child lookup is made.
 */
package com.brivirix.letter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.brivirix.letter.R;

/** View binding for R.layout.dialog_base, as the Android build would generate it. */
public final class DialogBaseBinding {
  private final FrameLayout rootView;
  public final FrameLayout flContainer;

  private DialogBaseBinding(FrameLayout rootView, FrameLayout flContainer) {
    this.rootView = rootView;
    this.flContainer = flContainer;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static DialogBaseBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogBaseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_base, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * flContainer and rootView are the same FrameLayout, so views added to the container go straight
   * into the root. A null root is rejected by name, and a root of another type throws
   * ClassCastException.
   */
  public static DialogBaseBinding bind(View rootView) {
    if (rootView == null) throw new NullPointerException("rootView");
    return new DialogBaseBinding((FrameLayout) rootView, (FrameLayout) rootView);
  }
}
