/*
 * Shows a grid of typeface previews for one font family, chosen by the style name: "Contemporary",
 * "Calligraphy", or any other value for the default list. onCreateViewHolder sizes each cell as a
 * square about a third of the screen width. onBindViewHolder loads the family font for the
 * position. The context is held weakly; once it is gone, cells keep their inflated size and labels
 * keep their current typeface.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ImageUtils;

import util.DisplayUtils;

import java.lang.ref.WeakReference;

public class LogoTemplateAdapter extends RecyclerView.Adapter {

	/**
	 * A weak reference, so the adapter does not keep the host context alive.
	 */
	private final WeakReference contextRef;
	private final String style;

	public LogoTemplateAdapter(Context context, String styleName) {
		contextRef = new WeakReference(context);
		style = styleName;
	}

	@Override
	public int getItemCount() {
		// Index 0 of each array is skipped, hence minus one. For example, a length of 10 gives 9
		// cells reading indices 1 to 9. The same count applies to every style, so the other two
		// arrays need at least as many entries as CALLIGRAPHY_FONTS.
		return FontUtils.CALLIGRAPHY_FONTS.length - 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindTypeface((TypefaceHolder) holder, position);
	}

	public void bindTypeface(TypefaceHolder holder, int position) {
		// Matching is exact and case-sensitive; any unrecognised style falls back to
		// DEFAULT_FONTS.
		if (style.equals("Contemporary"))
			holder.applyTypeface(FontUtils.CONTEMPORARY_FONTS[position + 1]);
		else if (style.equals("Calligraphy"))
			holder.applyTypeface(FontUtils.CALLIGRAPHY_FONTS[position + 1]);
		else
			holder.applyTypeface(FontUtils.DEFAULT_FONTS[position + 1]);
	}

	@Override
	public TypefaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_typeface_item, parent, false);
		if (contextRef.get() != null) {
			RelativeLayout container = view.findViewById(R.id.panel_typeface_item_container);
			float width = (ImageUtils.getScreenWidth() - ((Context) contextRef.get()).getResources().getDimension(R.dimen.material_corner_small) * 2);
			// The cast applies to width before the division. For example, a 1080 px screen with an
			// 8 px corner dimension gives 1064 / 3 = 354, minus 10 dp (30 px at 3x density), which
			// is 324 px per side.
			int sideLength = (int) width / 3 - DisplayUtils.dpToPx((Context) contextRef.get(), 10.0f);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sideLength, sideLength);
			// These margins are raw pixels, not dp.
			params.setMargins(10, 10, 10, 10);
			container.setLayoutParams(params);
		}

		return new TypefaceHolder(view);
	}

	public class TypefaceHolder extends RecyclerView.ViewHolder {

		private TextView label;

		public TypefaceHolder(View view) {
			super(view);
			label = view.findViewById(R.id.panel_typeface_item_text);
		}

		private void applyTypeface(String typefaceName) {
			if (contextRef.get() != null) {
				Typeface typeface = Typeface.createFromAsset(((Context) contextRef.get()).getAssets(), typefaceName);
				label.setTypeface(typeface);
			}
		}
	}
}
