package info.androidx.handcalenf;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
