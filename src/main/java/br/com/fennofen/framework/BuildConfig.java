package br.com.fennofen.framework;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "br.com.fennofen.framework";
  public static final String BUILD_TYPE = "release";
}
