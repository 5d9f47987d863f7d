/*
 * Inflates R.layout.dialog_letter and binds its root LinearLayout to title and content text views
 * and ok and cancel buttons. Both inflate overloads call bind. bind finds the four children in
 * order, and builds the binding only when every lookup succeeds. Otherwise it throws a
 * NullPointerException that names the first missing ID.
 */
package com.brivirix.letter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brivirix.letter.R;

/** View binding for R.layout.dialog_letter, as the Android build would generate it. */
public final class DialogLetterBinding {
  private final LinearLayout rootView;
  public final TextView tvTitle;
  public final TextView tvContent;
  public final Button ok;
  public final Button cancel;

  private DialogLetterBinding(LinearLayout rootView, TextView tvTitle, TextView tvContent, Button ok, Button cancel) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvContent = tvContent;
    this.ok = ok;
    this.cancel = cancel;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogLetterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the root to parent itself instead of letting the inflater attach it, so bind always
   * receives the layout's root; a null parent with attachToParent true throws.
   */
  public static DialogLetterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_letter, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static DialogLetterBinding bind(View rootView) {
    int id;
    // Storing each ID before its lookup lets a break report exactly which view was missing, for
    // example cancel when only that button is absent.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) break missingId;
      id = R.id.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) break missingId;
      id = R.id.ok;
      Button ok = rootView.findViewById(id);
      if (ok == null) break missingId;
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) break missingId;
      // A root that is not a LinearLayout throws ClassCastException here.
      return new DialogLetterBinding((LinearLayout) rootView, tvTitle, tvContent, ok, cancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}
