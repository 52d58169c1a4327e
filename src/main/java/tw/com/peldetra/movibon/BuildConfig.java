package tw.com.peldetra.movibon;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
