package soo.game.devil;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
