/*
 * Wires NFCSignatureActivity to its layout. onCreate fetches the SensorManager, then
 * setContentView triggers onViewChanged, which looks up the views, attaches click handlers and
 * finally calls setup. A private OnViewChangedNotifier is made current only during init_ and
 * super.onCreate, so this activity registers itself on its own notifier rather than on whichever
 * one was current before.
 */
package com.lorsario.nfc.sdk.activity;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsario.nfc.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NFCSignatureActivity_
  extends NFCSignatureActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewLookup = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // init_ must run while viewLookup is current, since registerOnViewChangedListener adds to the
    // current notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewLookup);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Called after the notifier is restored; the override below notifies viewLookup directly,
    // which runs onViewChanged.
    setContentView(R.layout.activity_nfc_signature_layout);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    sensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewLookup.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
    super.setContentView(view, layoutParams);
    viewLookup.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewLookup.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews proxy) {
    title = ((TextView) proxy.internalFindViewById(R.id.tvTitle));
    imgSignSure = ((ImageView) proxy.internalFindViewById(R.id.imgSignSure));
    imgSignHint = ((ImageView) proxy.internalFindViewById(R.id.imgSignHint));
    imgSignClear = ((ImageView) proxy.internalFindViewById(R.id.imgSignClear));
    gesture = ((GestureOverlayView) proxy.internalFindViewById(R.id.gesture));
    View view_tvBack = proxy.internalFindViewById(R.id.tvBack);
    // Click handlers are attached only when the layout contains the view; title and gesture are
    // used by setup without such checks.
    if (view_tvBack!= null) {
      view_tvBack.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          close();
        }

      }
      );
    }
    if (imgSignClear!= null) {
      imgSignClear.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          clearSignature();
        }

      }
      );
    }
    if (imgSignSure!= null) {
      imgSignSure.setOnClickListener(view -> confirmSignature());
    }
    // setup runs last, after every field it uses has been assigned.
    setup();
  }

}
