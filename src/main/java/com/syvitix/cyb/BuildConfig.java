package com.syvitix.cyb;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
