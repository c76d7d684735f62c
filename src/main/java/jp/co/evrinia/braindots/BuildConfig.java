package jp.co.evrinia.braindots;

// Don't modify this file.
// Automatically generated file.
/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
}
