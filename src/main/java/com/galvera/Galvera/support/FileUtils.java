/*
 * Static helpers for the SDK's on-disk storage: path-based file reads, writes, renames and
 * deletes, plus builders for its directories. Cache-type directories sit under a hidden folder on
 * external storage, and data directories sit under the app's internal files directory. Every
 * public directory getter passes its path through ensureCacheDir, which creates the directory and
 * drops a .nomedia marker in it. Internal paths and the sessions path come from the activity in
 * ActivityHolder. MD5 hashing of a file is handed off through computeMd5Async.
 */
package com.galvera.Galvera.support;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.device.DeviceChecks;
import com.galvera.Galvera.util.MainThreadHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public final class FileUtils {
	private static String dirName="galvera";
	/**
	 * Memoized result of getCacheDir; once it is set, later calls return it unchanged even if the
	 * activity changes.
	 */
	private static String cacheDir=null;
	private static boolean logged=false;
	/**
	 * True only after a makeDirs call in getPrefetchDir actually created the prefetch directory.
	 */
	private static boolean prefetchReady=false;

	/**
	 * Returns null if the file cannot be opened; the caller owns the stream and must close it.
	 */
	public static FileOutputStream openOutputStream(String path) {
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (Exception e) {
		}
		return fos;
	}
	
	public static File toFile(String filename) {
		return new File(filename);
	}
	
	private static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static boolean fileExists(String filename) {
		File file = toFile(filename);
		return file.exists();
	}
	
	public static boolean makeDirs(String dirname) {
		File file = toFile(dirname);
		if (!file.exists()) {
			// Returns false when the directory already exists, so a false result alone does not
			// mean failure.
			return file.mkdirs();
		}
		return false;
	}
	
	public static boolean writeFile(String filename, String content) {
		File file = toFile(filename);
		boolean ret=true;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			ret=false;
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException closeError) {
			}
		}
		return ret;
	}
	
	public static String readFile(String filename, boolean lineBreaks) { 
		File file = toFile(filename);
		StringBuilder text = new StringBuilder();
		if (file.exists() && file.canRead()) {
			BufferedReader br=null;
			try {
				br=new BufferedReader(new FileReader(file));
				String line;
				// readLine drops line terminators, so "a\nb" comes back as "ab" with lineBreaks
				// false and as "a\nb\n" with it true.
				while ((line = br.readLine()) != null) {
					text.append(line);
					if (lineBreaks) {
						text.append('\n');
					}
				}
			}
			catch (Exception e) {
				return null;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
				}
			}
			return text.toString();
		} else {
			return null;
		}
	}

	public static long fileLength(String filename) {
		File file = toFile(filename);
		// -1 marks a missing file, which keeps it apart from an existing empty file of length 0.
		long ret=-1;
		if (file.exists()) {
			ret=file.length();
		}
		return ret;
	}

	public static void deletePath(String filename) {
		File file = toFile(filename);
		deleteFile(file);
	}

	public static String getSessionsDir() {
		Activity activity=ActivityHolder.getActivity();
		String cacheDir = null;
		if (activity != null) {
			if (activity.getApplicationContext() != null) {
				File cacheDirFile = activity.getApplicationContext().getExternalCacheDir();
				if (cacheDirFile != null) {
					cacheDir = cacheDirFile.getPath();
				}
			}
		}
		return ensureCacheDir(cacheDir+"/sessions");
	}

	public static String getImagesDir() {
		return ensureCacheDir(getExternalCacheRoot()+ "/images");
	}
	
	public static boolean isPrefetchReady() {
		return prefetchReady;
	}

	public static String getPrefetchDir() {
		if (!prefetchReady) {
			// makeDirs is true only when it creates the directory, so if the directory already
			// existed prefetchReady stays false and this runs again on the next call.
			prefetchReady=makeDirs(getPrefetchPath());
		}
		return ensureCacheDir(getPrefetchPath());
	}

	static private String getPrefetchPath() {
		return getFilesRoot() + "/prefetch";
	}

	public static String getAnalyticsDir() {
		return ensureCacheDir(getFilesRoot() + "/analytics");
	}

	public static String getCacheDir() {
		if (cacheDir == null) {
			Activity activity = ActivityHolder.getActivity();
			String packageName="";
			if (activity != null) {
				String localPackage = activity.getComponentName().getPackageName();
				packageName="/"+localPackage;
			} else {
				String packageNameFromShared = GalveraNativeBridge.getString("package_name", "");
				if (packageNameFromShared.length() > 0) {
					packageName="/"+packageNameFromShared;
				}
			}
			String trimPackageName=null;
			// When the app itself is the Galvera app, or no package name could be found, a fixed
			// directory name is used instead of the host package.
			if (DeviceChecks.isGalveraApp() || packageName == null || packageName.length() == 0) {
				trimPackageName = "/com.galvera."+"everyplayapp";
			} else {
				trimPackageName = packageName;
			}
			cacheDir=getExternalCacheRoot() + trimPackageName;
			ensureCacheDir(cacheDir);
		}
		return cacheDir;
	}

	public static String getDriverDir() {
		// Uses one subdirectory per native architecture, named from the bridge's "ndkArch" value,
		// or "unknown" when there is none.
		return ensureCacheDir(getExternalCacheRoot() + "/driver/" + GalveraNativeBridge.getString("ndkArch", "unknown"));
	}

	public static String getDataDir() {
		return ensureCacheDir(getFilesRoot());
	}

	private static String getFilesRoot() {
		Activity activity=ActivityHolder.getActivity();
		String galveraDir = null;
		if (activity != null) {
			if (activity.getApplicationContext() != null) {
				File rootDir = activity.getApplicationContext().getFilesDir();
				if (rootDir != null) {
					galveraDir = rootDir.getPath();
				}
			}
		}
		if (!logged && galveraDir != null) {
			logged=true;
		}
		return galveraDir+ "/"+dirName;
	}

	public static void deleteIfOld(String filename) {
		File file = toFile(filename);
		long currentTime=System.currentTimeMillis();
		// 432000000 ms is five days
		if (file != null && file.exists() && file.lastModified() < (currentTime-432000000)) {
			// For example, a file last changed six days ago is removed, and one changed four days
			// ago is kept.
			FileUtils.deleteFile(file);
		}
	}

	public static Date getLastModified(String filename) {
		File file = new File(filename);
		return new Date(file.lastModified());
	}
	
	private static String ensureCacheDir(String dir) {
		makeDirs(dir);
		String nomediaFile=dir+"/.nomedia";
		// An empty .nomedia file tells the Android media scanner to skip this directory.
		if (!toFile(nomediaFile).exists()) {
			writeFile(nomediaFile, "");
		}
		return dir;
	}
	
	public static void deleteRecursivePath(String path) {
		File file = toFile(path);
		deleteRecursive(file);
	}

	public static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
	        // Children are deleted first because File.delete fails on a non-empty directory; a
	        // missing path or a plain file goes straight to the final delete.
	        for (File child:fileOrDirectory.listFiles()) {
	            if (child.isDirectory()) {
	                deleteRecursive(child);
	            } else {
	                deleteFile(child);
	            }
	        }
	    }
		fileOrDirectory.delete();
	}

	public static String getExternalCacheRoot() {
		String externalDirRoot = Environment.getExternalStorageDirectory().toString() + "/.GalveraCache";
		return ensureCacheDir(externalDirRoot);
	}
	
	public static boolean renameFile(String filename, String newname) throws IOException {
		boolean ret=false;
    	File oldFile= toFile(filename);
    	File newFile= toFile(newname);
    	// Refuses to overwrite; otherwise it returns whatever renameTo reports, which can be false
    	// without an exception.
    	if (newFile.exists()) {
    		throw new IOException("file exists");
    	}
		ret=oldFile.renameTo(newFile);
		return ret;
	}

	public static void computeMd5Async(String filename, HashCallback callback) {
		Handler mainHandler=MainThreadHandler.getHandler();
		CallbackPoster poster = new CallbackPoster(filename, callback);
		// The caller is not blocked: the filename and callback are wrapped in a CallbackPoster and
		// posted to the main-thread handler.
		mainHandler.post(poster);
	}
	
	public static byte[] readBytes(String filename) {
		InputStream inputStream=null;
		ByteArrayOutputStream byteBuffer=null;
		File file = toFile(filename);
		try {
			byte[] buffer = new byte[4096];
			byteBuffer = new ByteArrayOutputStream();
			inputStream = new FileInputStream(file);
			int n=-1;
			// Reads in 4096-byte chunks; on a missing file or a read error, the bytes gathered so
			// far are returned, which is an empty array when the file could not be opened.
			while ((n = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, n);
		      }
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (byteBuffer != null) {
				try {
					byteBuffer.close();
				} catch (IOException e) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return byteBuffer.toByteArray();
	}
}
