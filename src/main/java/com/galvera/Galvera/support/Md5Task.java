/*
 * Computes the MD5 of a file as lowercase hex on an AsyncTask background thread. It then hands the
 * path and hash to a HashCallback in onPostExecute, which AsyncTask runs on the main thread. A
 * missing file, a missing MD5 provider or a read error gives a null hash.
 */
package com.galvera.Galvera.support;

import android.os.AsyncTask;

import com.galvera.Galvera.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class Md5Task extends AsyncTask {
	private String path=null;
	private HashCallback callback=null;
	
	Md5Task(String filename, HashCallback hashCallback) {
		path=filename;
		callback=hashCallback;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return computeMd5();
	}
	
    @Override
    protected final void onPostExecute(Object result) {
    	String hash=(String)result;
    	callback.onHashComputed(path, hash);
    }
    
	private String computeMd5() {
		String fileHash=null;
		File file = new File(path);
		if (file.exists()) {
			MessageDigest digest=null;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e1) {
				return fileHash;
			}
			InputStream is=null;
			try {
				is = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				int read = 0;
				// Reads 1024 bytes at a time until read returns -1; only positive counts feed the
				// digest.
				while (read != -1) {
					read = is.read(buffer);
					if (read > 0) {
						digest.update(buffer, 0, read);
					}
				}
			} catch (Exception e) {
				return fileHash;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					Logger.exception("IOException: " + e.getMessage());
				}
			}
			byte[] md5sum = digest.digest();
			StringBuilder hexString = new StringBuilder(md5sum.length * 2);
			int len=md5sum.length;
			for (int i = 0; i < len; i++) {
				// Masking with 0xff turns the signed byte into a value from 0 to 255, so byte -1
				// prints as "ff" and byte 10 as "0a", giving two characters per byte.
				String s = String.format("%02x", md5sum[i] & 0xff);
				hexString.append(s);
			}
			fileHash=hexString.toString();
		}
		return fileHash;
	}
}
