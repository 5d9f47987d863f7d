/*
 * Inflates R.layout.activity_audio and holds typed references to its root LinearLayout and nine
 * child views for the audio screen. Both inflate overloads end in bind. bind looks each child up
 * by ID in a fixed order and passes them all to the private constructor, so a binding exists only
 * when every view was found. The first ID that finds nothing is turned into its resource name and
 * thrown as a NullPointerException.
 */
package com.brivirix.letter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.brivirix.letter.R;

/** View binding for R.layout.activity_audio, as the Android build would generate it. */
public final class ActivityAudioBinding {
  /**
   * Private, and reached only through getRoot, which returns it as is.
   */
  private final LinearLayout rootView;
  public final Button back;
  public final EditText title;
  public final Button edit;
  public final FrameLayout clickArea;
  public final LottieAnimationView anim;
  public final TextView time;
  public final ImageView stopOrRecord;
  public final ImageView playOrPause;
  public final Button send;

  private ActivityAudioBinding(LinearLayout rootView, Button back, EditText title, Button edit, FrameLayout clickArea, LottieAnimationView anim, TextView time, ImageView stopOrRecord, ImageView playOrPause, Button send) {
    this.rootView = rootView;
    this.back = back;
    this.title = title;
    this.edit = edit;
    this.clickArea = clickArea;
    this.anim = anim;
    this.time = time;
    this.stopOrRecord = stopOrRecord;
    this.playOrPause = playOrPause;
    this.send = send;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  public static ActivityAudioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, and the root is added by hand afterwards. Either way, the
   * inflated root is what gets bound, not the parent. Passing attachToParent true with a null
   * parent throws at addView.
   */
  public static ActivityAudioBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_audio, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  public static ActivityAudioBinding bind(View rootView) {
    int id;
    // Each step stores its ID in id before the lookup. A break out of this block therefore leaves
    // id on the first missing view, and the message below names it.
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) break missingId;
      id = R.id.title;
      EditText title = rootView.findViewById(id);
      if (title == null) break missingId;
      id = R.id.edit;
      Button edit = rootView.findViewById(id);
      if (edit == null) break missingId;
      id = R.id.click_area;
      FrameLayout clickArea = rootView.findViewById(id);
      if (clickArea == null) break missingId;
      id = R.id.anim;
      LottieAnimationView anim = rootView.findViewById(id);
      if (anim == null) break missingId;
      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) break missingId;
      id = R.id.stop_or_record;
      ImageView stopOrRecord = rootView.findViewById(id);
      if (stopOrRecord == null) break missingId;
      id = R.id.play_or_pause;
      ImageView playOrPause = rootView.findViewById(id);
      if (playOrPause == null) break missingId;
      id = R.id.send;
      Button send = rootView.findViewById(id);
      if (send == null) break missingId;
      // The root is cast to LinearLayout, so a layout whose root is another view type throws
      // ClassCastException here.
      return new ActivityAudioBinding((LinearLayout) rootView, back, title, edit, clickArea, anim, time, stopOrRecord, playOrPause, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " + missingId);
  }
}
