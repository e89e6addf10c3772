package com.pridalia.nexo;

public final class BuildConfig {
}
