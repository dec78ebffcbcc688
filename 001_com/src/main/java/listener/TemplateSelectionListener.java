package listener;

/** The older designer's pages report their steps to the screen that hosts them. */
public interface TemplateSelectionListener {
    void onStepChanged(String step, String value);
}
