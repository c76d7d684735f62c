/*
 * Loads a DER certificate from the test classpath and installs it as the only signature on the
 * app's package in Robolectric's package manager, returning the bytes so callers can derive the
 * expected digest.
 */
package com.galvera.Galvera.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

/**
 * Gives the app's package the signature of certs/NAME.der, as an installed APK has.
 */
public final class SigningHelper {
	public static byte[] sign(String name) throws Exception {
		byte[] der = SigningHelper.class.getResourceAsStream("/certs/" + name + ".der").readAllBytes();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] {new Signature(der)};
		return der;
	}
}
