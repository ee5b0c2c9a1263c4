/*
 * Shows a full-screen, untitled ClassicKeyguardView as a preview; the no-title feature must be
 * requested before setContentView or the window rejects it.
 */
package com.daldato.lockscreen.details;

import android.view.Window;

import com.daldato.lockscreen.views.ClassicKeyguardView;

public class PreviewActivity extends android.app.Activity {

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ClassicKeyguardView(this, null));
    }
}
