/*
 * Takes the dialog in its constructor but keeps no reference to it; it dismisses through the
 * DialogInterface it is given.
 */
package com.galvera.Galvera.support;

import android.content.DialogInterface;

/**
 * The expired build dialog's OK button: it only closes the dialog.
 */
final class DialogClickListener implements DialogInterface.OnClickListener {
	DialogClickListener(ExpiredBuildDialog expiredBuildDialog) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
