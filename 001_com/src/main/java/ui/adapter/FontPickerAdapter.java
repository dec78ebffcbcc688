/*
 * Feeds a picker list of font asset paths. Each row shows the word "Text" set in the typeface
 * loaded from the asset at that position. Row 0 always uses the system default typeface instead of
 * an asset. The row whose index equals selected gets a grey background, and setSelected moves that
 * highlight and redraws the whole list.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinia.dorratra.R;

public class FontPickerAdapter extends BaseAdapter {

    private final String[] names;
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, the default-typeface row.
     */
    int selected=0;

    public FontPickerAdapter(Context appContext, String[] fontNames) {
        this.context = appContext;
        names = fontNames;
    }

    /**
     * A full data-set change redraws every row, so the old highlight is cleared and the new one is
     * drawn in one step.
     */
    public void setSelected(int i){
        selected=i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        FontPickerAdapter.FontViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        if(view==null){
            view = inflater.inflate(R.layout.font_picker_dialog_item,null);
            holder = new FontPickerAdapter.FontViewHolder();
            holder.container = view.findViewById(R.id.item_container);
            holder.label = view.findViewById(R.id.font_preview_text);
            holder.label.setText("Text");
            view.setTag(holder);
        }else{
            holder = (FontPickerAdapter.FontViewHolder) view.getTag();
        }

        // names[0] is never loaded, so it need not be an asset path; every other entry is passed
        // to createFromAsset as a path under the app's assets.
        if(position==0){
            holder.label.setTypeface(Typeface.DEFAULT);
        }else {
            Log.e("position",position+"");
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), names[position]);
            holder.label.setTypeface(typeface);
        }
        // The background is cleared first because a recycled row may still carry the highlight
        // from its previous position.
        holder.container.setBackgroundColor(Color.TRANSPARENT);
        if (position==selected)
            holder.container.setBackgroundColor(Color.parseColor("#525151"));


        return view;
    }
    public class FontViewHolder {

        RelativeLayout container;
        TextView label;
    }

}
