package pl.aldelin.soga.mobile;

public final class BuildConfig {
}
