/*
 * Answers questions about the running app package: its installer, the digest of its signing
 * certificate, and whether it is signed with the standard Android debug certificate. Debug-signed
 * builds are treated as expiring at a fixed instant held in expiryDate. isBuildExpired compares
 * the clock with that instant, and showExpiredDialog posts ExpiredBuildDialog onto the main looper
 * so the alert is built on the UI thread. isReleaseApp finds the application through reflection,
 * so it can run without an activity.
 */
package com.galvera.Galvera.support;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.logging.Logger;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

public final class BuildVerifier {
	public static final GregorianCalendar expiryDate = new GregorianCalendar(2016, 1, 14, 16, 0);
	/**
	 * Subject of the certificate the Android SDK generates for debug signing; isReleaseSigned
	 * compares each signing certificate's subject with it.
	 */
	private static final X500Principal debugPrincipal=new X500Principal("CN=Android Debug,O=Android,C=US");
	
	public static String getInstallerPackage(Context context) {
		String pkgName = BuildVerifier.getPackageName(context);
		String installerPackage = null;
		try {
			installerPackage = context.getApplicationContext().getPackageManager().getInstallerPackageName(pkgName);
		} catch (Exception e) {
		}
		return installerPackage;
	}

	public static String getPackageName(Context context) {
		String s = null;
		try {
			s = context.getApplicationContext().getPackageName();
		} catch (Exception e) {
		}
		return s;
	}

	public static String getSignatureDigest(Context context) {
		String sig = null;
		try {
			// 64 is the value of PackageManager.GET_SIGNATURES, so info.signatures is filled.
			PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 64);
			
			Signature[] signatures = info.signatures;
		    int sigCount = signatures.length;
		    // Each pass replaces sig, so with several signing certificates the Base64 SHA-1 digest
		    // of the last one is returned; the result is null if the lookup or the digest fails.
		    for (int i = 0; i < sigCount; i++) {
		    	MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signatures[i].toByteArray());
				sig=android.util.Base64.encodeToString(md.digest(), android.util.Base64.NO_WRAP);
		    }
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			Logger.error(e.getMessage());
		}
		return sig;
	}

	public static boolean isBuildExpired() {
		GregorianCalendar today=new GregorianCalendar();
		boolean isExpired=false;
		// Release-signed builds never expire; a debug-signed build expires once the current time
		// is after expiryDate.
		if (!isReleaseSigned(ActivityHolder.getActivity()) && today.after(expiryDate)) {
			Logger.error("Build has expired");
			isExpired=true;
		}
		return isExpired;
	}

	public static void showExpiredDialog() {
		new Handler(Looper.getMainLooper()).post(new ExpiredBuildDialog());
	}
	
	// A build signed with the Android debug certificate is not a release build
	public static boolean isReleaseSigned(Context context) {
		// Starts true, so a failed package lookup or an unparsable certificate reports a release
		// build.
		boolean release=true;
		try {
			PackageManager packageManager=context.getApplicationContext().getPackageManager();
			PackageInfo packageInfo=packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures=packageInfo.signatures;
			X509Certificate cert=null;
			for (int i = 0; i < signatures.length; i++) {
				CertificateFactory cf=CertificateFactory.getInstance("X.509");
				ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
				cert = ((X509Certificate) cf.generateCertificate(stream));
				
				X500Principal principal = cert.getSubjectX500Principal();
				if (principal.equals(debugPrincipal)) {
					release = false;
				}
				// Stops at the first debug certificate, since one match is enough to mark the
				// build as not release.
				if (!release) {
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("Error resolving signature");
		} catch (CertificateException e) {
			Logger.error("Error resolving signature");
		}
		return release;
	}

	public static boolean isReleaseApp() {
		Application application=null;
		try {
			Class activityThread = Class.forName("android.app.ActivityThread");
			Method currentApplication=activityThread.getMethod("currentApplication");
			// currentApplication is static, so it is invoked with a null receiver; any reflection
			// failure leaves application null, and the method then reports false.
			application=(Application)currentApplication.invoke(null, null);
		} catch (Exception e) {
			Logger.error("Weird error");
		}
		if (application != null) {
			return isReleaseSigned(application.getApplicationContext());
		} else {
			return false;
		}
	}
}
