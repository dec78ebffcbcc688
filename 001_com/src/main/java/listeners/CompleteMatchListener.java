package listeners;

/**
 * A tap on the best-match card.
 */
public interface CompleteMatchListener {
    void selectFirstIndustry();
}
