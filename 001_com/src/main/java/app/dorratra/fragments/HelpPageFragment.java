/*
 * Shows one help page chosen by the "Number" argument, "1" to "5", each with its own drawable and
 * text in a fixed font. It builds on the platform android.app.Fragment, not the androidx one. The
 * image size is worked out from the window height.
 */
package app.dorratra.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinia.dorratra.R;
import com.dorvinia.dorratra.utility.FontUtils;
import com.dorvinia.dorratra.utility.ImageUtils;

import util.DisplayUtils;

public class HelpPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.help_page_view, container, false);
        // Needs arguments holding "Number"; with no arguments or no key, this call or the equals
        // checks below throw.
        String pageNumber = getArguments().getString("Number");
        TextView helpText = v.findViewById(R.id.helpText);
        ImageView imageView = v.findViewById(R.id.helpImage);
        // For example, a 1920 px window with 90 dp as 270 px gives (1920 - 270) / 2 = 825, and
        // pages 1, 2 and 5 then use 825 / 5 = 165 px squares.
        int imageWidthHeight = (ImageUtils.getWindowSizeWithoutInset(getActivity()).getHeight() - DisplayUtils.dpToPx(getActivity(),90.0F))/2;

        if(pageNumber.equals("1")){
            imageView.getLayoutParams().width = imageWidthHeight/5;
            imageView.getLayoutParams().height = imageWidthHeight/5;
            imageView.setImageResource(R.drawable.help1);
            helpText.setText(getActivity().getResources().getString(R.string.helpTextOne));
        }else if(pageNumber.equals("2")){
            imageView.getLayoutParams().width = imageWidthHeight/5;
            imageView.getLayoutParams().height = imageWidthHeight/5;
            imageView.setImageResource(R.drawable.help2);
            helpText.setText(getActivity().getResources().getString(R.string.helpTextTwo));
        }else if(pageNumber.equals("3")){
            // Pages 3 and 4 keep the layout's size and both show help3.
            imageView.setImageResource(R.drawable.help3);
            helpText.setText(getActivity().getResources().getString(R.string.helpTextThree)+"\n"+getActivity().getResources().getString(R.string.helpTextThree1));
        }else if(pageNumber.equals("4")){
            imageView.setImageResource(R.drawable.help3);
            helpText.setText(getActivity().getResources().getString(R.string.helpTextFour)+"\n"+getActivity().getResources().getString(R.string.helpTextFour1));
        }else if(pageNumber.equals("5")){
            imageView.getLayoutParams().width = imageWidthHeight/5;
            imageView.getLayoutParams().height = imageWidthHeight/5;
            imageView.setImageResource(R.drawable.help4);
            helpText.setText(getActivity().getResources().getString(R.string.helpTextFive));
        }

        // Any other page value skips every branch, leaving the layout's own image and text, but
        // still gets this font and color.
        helpText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"akifont4.ttf"));
        helpText.setTextColor(Color.BLACK);

        return v;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Called from both onDestroyView and onDestroy, so the cache is emptied at each stage.
        FontUtils.clearCache();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        FontUtils.clearCache();
    }

}
