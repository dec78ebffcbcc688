package dialog.maker;

import android.graphics.drawable.GradientDrawable;

/** The dialog's window background: a solid rounded rectangle. */
public class CustomBackground extends GradientDrawable {

	public CustomBackground getDrawable(int color, int radius){
		setColor(color);
		setCornerRadius(radius);
		return this;
	}
}
