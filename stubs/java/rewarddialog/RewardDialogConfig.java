// Stand-in for the maker's reward dialog module (not served): the texts of one dialog.
package rewarddialog;

public class RewardDialogConfig {
    String title;
    String message;
    String cancelText;
    String confirmText;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
}
