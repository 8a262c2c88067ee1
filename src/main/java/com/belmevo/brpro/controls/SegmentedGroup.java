/*
 * Draws a RadioGroup's child buttons as one joined segmented control. After inflation, and again
 * whenever the tint changes, updateSegmentBorders walks the children and picks left, middle or
 * right drawables by position, or standalone ones for a single child. styleSegmentButton then
 * gives each button a text color list for pressed and checked states and a background for checked
 * and unchecked states. Both use the shared mTintColor. Children are cast to Button and the
 * drawables to GradientDrawable, so children must be Buttons and the resources must be shape
 * drawables.
 */
package com.belmevo.brpro.controls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.belmevo.brpro.R;

@SuppressLint("NewApi")
public class SegmentedGroup extends RadioGroup {

    private Resources resources = getResources();
    /**
     * This default tint is read from resources when the view is constructed; setTintColor replaces
     * it and restyles every segment.
     */
    private int mTintColor = resources.getColor(R.color.radio_button_selected_color);
    private int mCheckedTextColor = Color.WHITE;

    /**
     * One dp converted to whole pixels. It serves as the border width of unchecked segments and as
     * the negative right margin that overlaps neighbouring borders.
     */
    private int oneDP;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The int cast truncates: at a density of 2.0 this gives 2 px, and at 1.5 it gives 1 px.
        oneDP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                resources.getDisplayMetrics());
    }

    private void styleSegmentButton(View button, int checkedBackgroundResId, int normalBackgroundResId) {

        // Entries are matched in order and the first match wins. Pressed gives gray, unpressed and
        // unchecked gives the tint, and unpressed and checked gives white text on the filled
        // background.
        int states[][] = {{android.R.attr.state_pressed}, {-android.R.attr.state_pressed, -android.R.attr.state_checked}, {-android.R.attr.state_pressed, android.R.attr.state_checked}};
        int colors[] = {Color.GRAY,
                mTintColor,
                mCheckedTextColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        ((Button)button).setTextColor(colorStateList);


        // mutate() gives each drawable its own state, so tinting it does not change other buttons
        // loaded from the same resource.
        Drawable checkedBackground = resources.getDrawable(checkedBackgroundResId).mutate();
        Drawable unCheckedBackground = resources.getDrawable(normalBackgroundResId).mutate();

        ((GradientDrawable)checkedBackground).setColor(mTintColor);
        ((GradientDrawable)unCheckedBackground).setStroke(oneDP, mTintColor);

        // The two state sets are disjoint, so their order does not matter: checked shows the
        // filled shape and unchecked shows the outlined one.
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_checked}, unCheckedBackground);
        sld.addState(new int[]{android.R.attr.state_checked}, checkedBackground);

        button.setBackground(sld);
    }

    public void updateSegmentBorders() {

        int childGroupCount = SegmentedGroup.super.getChildCount();

        // With three children, index 0 gets the left shapes, index 1 the middle shapes and index 2
        // the right shapes. With two children the middle loop does not run.
        if (childGroupCount > 1) {

            View firstButton = getChildAt(0);

            LayoutParams layoutParams = (LayoutParams)firstButton.getLayoutParams();

            // New RadioGroup params copy only width, height and weight, so margins set in XML are
            // replaced. The -1dp right margin makes this border overlap the next one instead of
            // doubling it.
            layoutParams = new LayoutParams(layoutParams.width, layoutParams.height, layoutParams.weight);
            layoutParams.setMargins(0, 0, -oneDP, 0);
            firstButton.setLayoutParams(layoutParams);

            styleSegmentButton(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);

            for (int index = 1; index < childGroupCount - 1; index++) {
                styleSegmentButton(getChildAt(index), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);

                View middleButton = getChildAt(index);

                layoutParams = (LayoutParams)middleButton.getLayoutParams();
                layoutParams = new LayoutParams(layoutParams.width, layoutParams.height, layoutParams.weight);
                layoutParams.setMargins(0, 0, -oneDP, 0);
                middleButton.setLayoutParams(layoutParams);
            }

            // The last button keeps its layout params, so it gets no trailing negative margin.
            styleSegmentButton(getChildAt(childGroupCount - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);

        } else if (childGroupCount == 1) {
            // A single child gets the standalone shapes and no margin change; with zero children
            // nothing is styled.
            styleSegmentButton(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only once inflation has finished, so styling has to wait
        // until this point.
        updateSegmentBorders();
    }

    /**
     * Rebuilds every background and text color list with the new tint. The margins are set again
     * to the same values, so repeated calls are harmless.
     */
    public void setTintColor(int tintColor) {
        mTintColor = tintColor;
        updateSegmentBorders();
    }
}
