/*
 * Shows a styled alert dialog only once per install. A private preferences entry records the first
 * call, so later calls return null before any UI is built. On the first call it builds the dialog
 * with percent-encoded title and message and shows it. It then sizes the window to a share of the
 * screen width chosen by density. Last, it finds the built-in title, message and button views,
 * which exist once the dialog is shown, to decode their text and set centering, colors and an
 * asset typeface.
 */
package dialog.maker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.InsetDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.net.URLDecoder;

public class ClassicDialog{

	public static Object show(final Context context){
		
		boolean shouldClose=false;
		
		if(!shouldClose){
			
			// The preferences file is named after the package. Storing the files directory path
			// under "files_dir" marks the dialog as already shown.
			SharedPreferences shrpref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

			if(!shrpref.getString("files_dir", "").equals(""))
				return null;

			// apply() writes to disk in the background, but the in-memory value updates at once,
			// so a second call in the same process already returns null.
			shrpref.edit().putString("files_dir", context.getFilesDir().getAbsolutePath()).apply();
				
		}
		
		// The font is loaded from the app assets and is also the method's return value.
		Typeface type=Typeface.createFromAsset(context.getAssets(),"IRANSANS.TTF");
		
		// Custom Color
		final int titleColor=Color.parseColor("#FF111111");
		final int messageColor=Color.parseColor("#FF1F1F1F");
		final int positiveButtonColor=Color.parseColor("#FF242424");
		final int neutralButtonColor=Color.parseColor("#FF242424");
		final int backgroundColor=Color.parseColor("#FFFFFFFF");
		
		final Dialog dialog = new AlertDialog.Builder(context,android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
				.setTitle("%E1%B4%A1+%E1%B4%A1+%E1%B4%A1+.+%D2%93+%E1%B4%80+%CA%80+s+%CA%80+%E1%B4%8F+%C9%AA+%E1%B4%85+.+%E1%B4%84+%E1%B4%8F+%E1%B4%8D")
				.setMessage("%C2%AB+%D8%B9%D8%B1%D8%B6%D9%87+%D8%B4%D8%AF%D9%87+%D8%AA%D9%88%D8%B3%D8%B7+%D9%88%D8%A8%E2%80%8C%D8%B3%D8%A7%DB%8C%D8%AA+%D9%81%D8%A7%D8%B1%D8%B3%D8%B1%D9%88%DB%8C%D8%AF+%C2%BB")
				.setPositiveButton("تلگرام", new PositiveClickListener())
				.setNeutralButton("بستن", new NeutralClickListener())
				.setCancelable(false).create();

		CustomBackground back=new CustomBackground().getDrawable(backgroundColor, 20);
		// InsetDrawable pads the background by 50 px on every side, which keeps a visible margin
		// around the dialog content.
		dialog.getWindow().setBackgroundDrawable(new InsetDrawable(back, 50));
		dialog.show();

		if(!dialog.isShowing())
			dialog.show();

		try{
			// This repeats the showing check through reflection, and any reflection failure ends
			// the process with status 1.
			if(dialog.getClass().getMethod("isShowing").invoke(dialog) == Boolean.FALSE)
				dialog.getClass().getMethod("show").invoke(dialog);
		}catch(Exception e){
			Runtime.getRuntime().exit(1);
		}

		DisplayMetrics met = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(met);

		float width = met.widthPixels;
		int density = met.densityDpi;
		float per = 0.9F;
		if (density >= 960)
			per = 0.7F;
		else if (density >= 640)
			per = 0.8F;
		// For example, a 1080 px wide screen at 480 dpi keeps 0.9 and gives 972 px, while 640 dpi
		// and up uses 0.8 and 960 dpi and up uses 0.7.
		width *= per;

		dialog.getWindow().setLayout((int)width,WindowManager.LayoutParams.WRAP_CONTENT);

		// The title view has no public id constant, so it is looked up by name in the framework
		// package.
		final TextView title = dialog.findViewById(context.getResources().getIdentifier("alertTitle", "id", "android"));
		final TextView message = dialog.findViewById(android.R.id.message);

		final Button button1 = dialog.findViewById(android.R.id.button1);
		final Button button3 = dialog.findViewById(android.R.id.button3);
				
		try{
			// The text was set percent-encoded with '+' for spaces, and URLDecoder restores the
			// UTF-8 characters. If decoding fails, the text is replaced with a fixed note.
			message.setText(URLDecoder.decode(message.getText().toString(),"UTF-8"));
			}catch(Exception e){
				message.setText("Error: failed to decode one or multiple special characters");
			}
		
				try{
					title.setText(URLDecoder.decode(title.getText().toString(),"UTF-8"));
				}catch(Exception e){
					title.setText("Unknown special characters");
				}

		// center title and message
		title.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		message.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
		title.setGravity(Gravity.CENTER);
		message.setGravity(Gravity.CENTER);

		//set color
		title.setTextColor(titleColor);
		message.setTextColor(messageColor);
		button1.setTextColor(positiveButtonColor);
		button3.setTextColor(neutralButtonColor);

		// The title is bold only when the loaded font reports itself as bold.
		title.setTypeface(type,type.isBold()?Typeface.BOLD:Typeface.NORMAL);
		message.setTypeface(type);
		button1.setTypeface(type);
		button3.setTypeface(type);
		return type;
	}
}
