package dialog.maker;

import android.content.DialogInterface;

/** The dialog's positive button: the dialog names no link to open, so it only closes the dialog. */
public class PositiveClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
