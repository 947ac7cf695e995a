package app.promo;

/**
 * AdConfig holds a config for our ads
 */
public final class AdConfig {

    //Whether ads will be used or not
    public final boolean enabled;

    public final Float delay;


    public final boolean ready;

    public final AdType type;


    /**
     * Every instance is marked ready and typed as a preroll ad; only enabled and delay vary by
     * caller.
     */
    public AdConfig(boolean enabled, Float delay) {
        this.enabled = enabled;
        this.delay = delay;
        this.ready = true;
        type = AdType.PREROLL;
    }
}
