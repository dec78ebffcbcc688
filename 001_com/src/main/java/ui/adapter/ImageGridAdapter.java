/*
 * Backs a grid of square image tiles. For each position, the file name is passed through
 * JniUtils.decryptResourceJNI, and the returned string is given to Glide as the load source, with
 * placeholder and error drawables. Tiles at positions above 11 show a lock icon unless the
 * application reports a purchase or the "afterDateInstalling" preference is true. getItem returns
 * null and getItemId returns 0, so only getCount and getView carry data.
 */
package ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.main.JniUtils;
import com.dorvinia.dorratra.main.DorraTraApplication;
import com.dorvinia.dorratra.view.CustomSquareFrameLayout;
import com.dorvinia.dorratra.view.CustomSquareImageView;

public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final DorraTraApplication app;
    LayoutInflater inflater;

    String[] files;
	SharedPreferences prefs;

    public ImageGridAdapter(Context appContext, DorraTraApplication mainApplication, String[] fileNames,SharedPreferences preferences) {
        this.context = appContext;
        this.files=fileNames;
		this.prefs = preferences;
        this.app = mainApplication;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        GridItemHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_image_grid_item,null);
            holder = new GridItemHolder();
            holder.frame = convertView.findViewById(R.id.item_layout);
            holder.image = convertView.findViewById(R.id.item_image);
            holder.lockIcon= convertView.findViewById(R.id.image_lock_icon);
            convertView.setTag(holder);
        }else{
            holder = (GridItemHolder) convertView.getTag();
        }

        // This runs on every bind, including for recycled views, so the load source always matches
        // the current position rather than the view's previous one.
        String name = JniUtils.decryptResourceJNI(context, files[position]);

        // thumbnail(0.1f) first shows a copy at a tenth of the target size while the full image
        // loads; dontAnimate skips the cross-fade when it arrives.
        Glide.with(context).load(name).thumbnail(0.1f).dontAnimate().centerCrop().placeholder(R.drawable.image_not_loaded_background).error(R.drawable.error_icon).into(holder.image);
		// Positions 0 to 11 are never locked. The test groups as (app != null &&
		// app.hasAnyPurchase()) || preference, so a null app can still be unlocked by the
		// preference; prefs is read whenever no purchase is found.
		if(position>11 ) {
			if (app != null && app.hasAnyPurchase() || prefs.getBoolean("afterDateInstalling", false))
				holder.lockIcon.setVisibility(View.GONE);
			else
				holder.lockIcon.setVisibility(View.VISIBLE);
		}else{
			holder.lockIcon.setVisibility(View.GONE);
		}

        return convertView;
    }

    public class GridItemHolder {
        CustomSquareFrameLayout frame;
        CustomSquareImageView image;
        ImageView lockIcon;
    }
}
