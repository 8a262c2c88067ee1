package com.belmevo.brpro.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that can turn off the smooth scroll of setCurrentItem and fade the pages beside the
 * current one.
 */
public class KKViewPager extends ViewPager {
    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;

    public KKViewPager(Context context) {
        super(context);
        init();
    }

    public KKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A page one full width away from the centre gets alpha 1 - fadeFactor.
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float distance = Math.min(1f, Math.abs(position));
                page.setAlpha(fadeEnabled ? 1f - fadeFactor * distance : 1f);
            }
        });
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        fadeFactor = factor;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, animationEnabled);
    }
}
