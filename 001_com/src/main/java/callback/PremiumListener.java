package callback;

/**
 * Told by the ads module after an interstitial: go on with the share, or open the premium screen.
 */
public interface PremiumListener {
    void shareImage();

    void openPremium();
}
