package com.pridalia.app2app;

public final class BuildConfig {
}
