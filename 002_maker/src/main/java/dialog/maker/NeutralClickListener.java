/*
 * Closes the dialog its button belongs to, whichever button index it reports.
 */
package dialog.maker;

import android.content.DialogInterface;

/** The dialog's close button. */
public class NeutralClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
