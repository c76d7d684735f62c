/*
 * Uses SigningHelper to swap the package's signature between two DER certificates under certs/. It
 * then checks that BuildVerifier tells the release certificate from the debug one. It also checks
 * that the signature digest is reported as Base64 of SHA-1 over the certificate bytes, and that
 * the installer package name set on the package manager is returned.
 */
package com.galvera.Galvera.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildVerifierTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void releaseSignatureAgainstDebugOne() throws Exception {
		SigningHelper.sign("release");
		assertTrue(BuildVerifier.isReleaseSigned(context));
		SigningHelper.sign("debug");
		assertFalse(BuildVerifier.isReleaseSigned(context));
	}

	@Test
	public void signatureDigestAndInstallerPackage() throws Exception {
		byte[] der = SigningHelper.sign("release");
		// The expected value is SHA-1 over the raw DER bytes returned by sign, encoded with the
		// standard Base64 alphabet and padding.
		String sha1 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(der));
		assertEquals(sha1, BuildVerifier.getSignatureDigest(context));
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
		assertEquals("com.android.vending", BuildVerifier.getInstallerPackage(context));
	}
}
