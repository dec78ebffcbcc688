package callbacks;

/**
 * The designer wizard's controller, as its pages see it: step back one page.
 */
public interface FontPickerController {
    void goBack();
}
