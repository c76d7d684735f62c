/*
 * Runnable that shows a one-button alert on the current activity, telling the user the build has
 * expired; BuildVerifier posts it to the main looper.
 */
package com.galvera.Galvera.support;

import android.app.AlertDialog;

import com.galvera.Galvera.communication.ActivityHolder;

final class ExpiredBuildDialog implements Runnable {
	@Override
	public final void run() {
		AlertDialog alert=new AlertDialog.Builder(ActivityHolder.getActivity()).create();
		alert.setTitle("Galvera SDK");
        alert.setMessage("This build has expired, please upgrade");
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogClickListener(this));
        alert.show();
	}
}
