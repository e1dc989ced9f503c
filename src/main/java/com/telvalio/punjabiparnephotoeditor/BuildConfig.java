package com.telvalio.punjabiparnephotoeditor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
