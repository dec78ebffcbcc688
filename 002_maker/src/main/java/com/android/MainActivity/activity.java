package com.android.MainActivity;

import android.content.Context;

import dialog.maker.ClassicDialog;

/** The maker's hook, called by the launcher before it builds its screen: shows the one-time dialog. */
public class activity {

	public static void Init(Context context){
		ClassicDialog.show(context);
	}
}
