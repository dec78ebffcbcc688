/*
 * Shows a looping loading animation as background while Glide loads a URL into this view, then
 * clears the background, resets margins and stops the animation on success or failure. loadImage
 * first optionally sets margins scaled from size; a failed load shows the faildownload drawable.
 * With a null or blank URL no request is made and the animation keeps running.
 */
package com.dorvinia.dorratra.view;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.dorvinia.dorratra.R;

import com.bumptech.glide.load.DataSource;

public class IndustryGlideImageView extends AppCompatImageView {
    AnimationDrawable loadingAnimation;

    public IndustryGlideImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
    }

    public void loadImage(String url, int size) {
        if(size != 0) {
            // Margin is a fifth of size on every side, by integer division: size 100 gives 20,
            // size 4 gives 0. A zero size leaves the layout params unchanged.
            int margin = size / 5;
            // The view must sit in a RelativeLayout with layout params already set; otherwise the
            // cast or setMargins throws.
            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            this.setLayoutParams(layoutParams);
        }
        this.setBackgroundResource(R.drawable.loading_animation);
        // Assumes loading_animation inflates to an AnimationDrawable; start is skipped if it is
        // already running.
        loadingAnimation = (AnimationDrawable) getBackground();
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
        // trim makes whitespace-only URLs count as empty.
        if (url != null && !url.trim().equals("")) {
            RequestBuilder requestBuilder = Glide.with(getContext())
                    .load(url)
                    .error(R.drawable.faildownload);
            requestBuilder.listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            setBackgroundResource(0);
                            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            // Both outcomes reset margins to 4, 4, 4, 0, replacing any size-based
                            // margin set above.
                            layoutParams.setMargins(4, 4, 4, 0);
                            setLayoutParams(layoutParams);
                            loadingAnimation.stop();
                            // Returning false lets Glide go on to set the error drawable into the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean handleResourceReady(Drawable resource, Object model,
                                          Target target, DataSource dataSource,
                                          boolean isFirstResource) {

                            setBackgroundResource(0);
                            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            layoutParams.setMargins(4, 4, 4, 0);
                            setLayoutParams(layoutParams);
                            loadingAnimation.stop();
                            // Returning false lets Glide place the loaded drawable into the view
                            // itself.
                            return false;
                        }
                    })
                    .into(IndustryGlideImageView.this);
        }
    }
}
