/*
 * Inflates R.layout.activity_receive and exposes its root LinearLayout with two buttons and three
 * text views for title, content and sender. inflate delegates to bind, and bind searches the IDs
 * in order. bind returns a binding only when all five are found; otherwise it throws a
 * NullPointerException with the first missing ID's resource name.
 */
package com.brivirix.letter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brivirix.letter.R;

/** View binding for R.layout.activity_receive, as the Android build would generate it. */
public final class ActivityReceiveBinding {
  private final LinearLayout rootView;
  public final Button back;
  public final Button send;
  public final TextView tvTitle;
  public final TextView tvContent;
  public final TextView tvFrom;

  private ActivityReceiveBinding(LinearLayout rootView, Button back, Button send, TextView tvTitle, TextView tvContent, TextView tvFrom) {
    this.rootView = rootView;
    this.back = back;
    this.send = send;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.tvFrom = tvFrom;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityReceiveBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityReceiveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater, so the returned binding always
    // wraps the inflated root.
    View root = inflater.inflate(R.layout.activity_receive, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityReceiveBinding bind(View rootView) {
    int id;
    // A break leaves id on the view that was not found, which the throw below turns into a
    // resource name.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) break missingId;
      id = R.id.send;
      Button send = rootView.findViewById(id);
      if (send == null) break missingId;
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) break missingId;
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) break missingId;
      id = R.id.tv_from;
      TextView tvFrom = rootView.findViewById(id);
      if (tvFrom == null) break missingId;
      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivityReceiveBinding((LinearLayout) rootView, back, send, tvTitle, tvContent, tvFrom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}
