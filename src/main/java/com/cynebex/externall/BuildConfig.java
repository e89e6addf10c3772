package com.cynebex.externall;

public final class BuildConfig {
}
