/*
 * Inflates R.layout.activity_note and binds its root LinearLayout to seven children: three
 * buttons, the title field, the text input layout with its content field, and a native ad
 * container. Inflation always goes through bind. bind checks the children in the order of its
 * lookups and throws a NullPointerException naming the first ID it cannot find, so callers never
 * see a binding with null fields.
 */
package com.brivirix.letter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.brivirix.letter.R;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** View binding for R.layout.activity_note, as the Android build would generate it. */
public final class ActivityNoteBinding {
  private final LinearLayout rootView;
  public final Button back;
  public final Button voice;
  public final Button send;
  public final EditText etTitle;
  public final TextInputLayout textinputlayout;
  public final TextInputEditText etContent;
  public final NativeAdLayout nativeAdContainer;

  /**
   * Called only from bind, after all seven lookups have returned non-null views.
   */
  private ActivityNoteBinding(LinearLayout rootView, Button back, Button voice, Button send, EditText etTitle, TextInputLayout textinputlayout, TextInputEditText etContent, NativeAdLayout nativeAdContainer) {
    this.rootView = rootView;
    this.back = back;
    this.voice = voice;
    this.send = send;
    this.etTitle = etTitle;
    this.textinputlayout = textinputlayout;
    this.etContent = etContent;
    this.nativeAdContainer = nativeAdContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityNoteBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated detached and added to parent only when attachToParent is true. The
   * binding therefore wraps the layout's own root in both cases; a null parent with attachToParent
   * true throws.
   */
  public static ActivityNoteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_note, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityNoteBinding bind(View rootView) {
    int id;
    // id is set before every lookup, so when a break leaves this block, id still holds the ID that
    // failed. For example, if only nativeAdContainer is absent, the message names that ID.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) break missingId;
      id = R.id.voice;
      Button voice = rootView.findViewById(id);
      if (voice == null) break missingId;
      id = R.id.send;
      Button send = rootView.findViewById(id);
      if (send == null) break missingId;
      id = R.id.et_title;
      EditText etTitle = rootView.findViewById(id);
      if (etTitle == null) break missingId;
      id = R.id.textinputlayout;
      TextInputLayout textinputlayout = rootView.findViewById(id);
      if (textinputlayout == null) break missingId;
      id = R.id.et_content;
      TextInputEditText etContent = rootView.findViewById(id);
      if (etContent == null) break missingId;
      id = R.id.nativeAdContainer;
      NativeAdLayout nativeAdContainer = rootView.findViewById(id);
      if (nativeAdContainer == null) break missingId;
      // Casting the root to LinearLayout throws ClassCastException if the layout's root is a
      // different view type.
      return new ActivityNoteBinding((LinearLayout) rootView, back, voice, send, etTitle, textinputlayout, etContent, nativeAdContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}
