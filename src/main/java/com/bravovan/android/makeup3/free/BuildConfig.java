package com.bravovan.android.makeup3.free;

public final class BuildConfig { public final static boolean DEBUG = false; }
