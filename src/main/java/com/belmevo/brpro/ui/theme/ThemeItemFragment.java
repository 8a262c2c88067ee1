/*
 * Renders one theme preview page (title, image, checkmark) and turns touches into navigation
 * requests for its host. A tap on the right part of the page asks for the next page, and one on
 * the left part for the previous page. A tap in the middle counts as selecting this page.
 * newInstance fills the fields and mirrors them into the arguments; onCreate refills them from the
 * arguments only when the fragment was recreated without newInstance. The listener is not kept in
 * the arguments, so a recreated page ignores taps.
 */
package com.belmevo.brpro.ui.theme;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.belmevo.brpro.R;

public final class ThemeItemFragment extends Fragment {

    private ImageView mCheckmarkImageView;
    private ImageView mImageView;
    private TextView mTitleTextView;

    /**
     * Null only on a page built without newInstance and before onCreate; onCreate uses that to
     * tell a recreated page from a fresh one.
     */
    private Boolean mChecked;
    private int mImageDrawable;
    private int mTitleStringId;
    private int mPosition;
    private OnThemeItemClickListener mOnThemeItemClicked;
    /**
     * Touches past 60% of the view width go forward and touches before 40% go back; the band
     * between them is left to the click listener.
     */
    private float fragmentRightSidePercentage = 0.6f;
    private float fragmentLeftSidePercentage = 0.4f;

    private static final String ARG_POSITION = "position";
    private static final String ARG_TITLE_STRING_ID = "titleStringId";
    private static final String ARG_IMAGE_DRAWABLE = "imageDrawable";
    private static final String ARG_CHECKED = "checked";

    public interface OnThemeItemClickListener {
        void onItemSelected(int position);
        void onNextRequested(int position);
        void onPreviousRequested(int position);
    }

    /**
     * Sets fields directly and also keeps them in the arguments, so a recreated page can restore
     * them. check must not be null, because it is unboxed in onCreateView and setChecked.
     */
    public static ThemeItemFragment newInstance(int position, int titleStringId, int imagem, Boolean check, OnThemeItemClickListener onThemeItemClicked) {
        ThemeItemFragment fragment = new ThemeItemFragment();
        fragment.mImageDrawable = imagem;
        fragment.mChecked = check;
        fragment.mTitleStringId = titleStringId;
        fragment.mPosition = position;
        fragment.mOnThemeItemClicked = onThemeItemClicked;
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_TITLE_STRING_ID, titleStringId);
        args.putInt(ARG_IMAGE_DRAWABLE, imagem);
        args.putBoolean(ARG_CHECKED, Boolean.TRUE.equals(check));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Fields already set by newInstance win; reading the arguments only when mChecked is null
        // keeps them from being overwritten.
        if (args != null && mChecked == null) {
            mPosition = args.getInt(ARG_POSITION);
            mTitleStringId = args.getInt(ARG_TITLE_STRING_ID);
            mImageDrawable = args.getInt(ARG_IMAGE_DRAWABLE);
            mChecked = args.getBoolean(ARG_CHECKED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.theme_tutorial_viewpager_list_item, container, false);

        mTitleTextView = view.findViewById(R.id.pageTitle);
        mImageView = view.findViewById(R.id.image);
        mCheckmarkImageView = view.findViewById(R.id.checkmark);

        if (mTitleTextView != null)
        {
            // A zero id means no title, since 0 is never a valid resource id, so the text is
            // cleared instead of looked up.
            if (mTitleStringId > 0) {
                String title = getResources().getString(mTitleStringId);
                mTitleTextView.setText(title);
            } else {
                mTitleTextView.setText("");
            }
        }

        if (mImageView != null) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), mImageDrawable, null);
            mImageView.setImageDrawable(drawable);
        }

        if (mCheckmarkImageView != null) {
            // Unboxes mChecked, so newInstance, onCreate or setChecked must have set it before the
            // view is built.
            if (mChecked == true) {
                mCheckmarkImageView.setVisibility(View.VISIBLE);
            } else {
                mCheckmarkImageView.setVisibility(View.INVISIBLE);
            }
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnThemeItemClicked != null) {
                    mOnThemeItemClicked.onItemSelected(ThemeItemFragment.this.mPosition);
                }
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only ACTION_DOWN is inspected. Returning true there consumes the gesture, so an
                // edge tap never also reaches the click listener, while returning false lets the
                // click fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Log.e("TestTouch", "View w:" + v.getWidth() + " h:"+v.getHeight() + " - Touch x:" + x + " y:" + y);

                    // For a view 1000 px wide, x = 700 asks for the next page, x = 300 for the
                    // previous one, and x = 500 is passed on as a click that selects this page.
                    if (x > fragmentRightSidePercentage * v.getWidth()) {
                        if (mOnThemeItemClicked != null) {
                            mOnThemeItemClicked.onNextRequested(ThemeItemFragment.this.mPosition);
                            return true;
                        }
                    }
                    else if (x < fragmentLeftSidePercentage * v.getWidth()) {
                        if (mOnThemeItemClicked != null) {
                            mOnThemeItemClicked.onPreviousRequested(ThemeItemFragment.this.mPosition);
                            return true;
                        }
                    }
                }

                // Reached for moves, ups, middle taps, or when no listener is set, leaving the
                // event to normal click handling.
                return false;
            }
        });

        return view;
    }

    /**
     * Updates the arguments too, so a page recreated from them keeps the same checkmark. check is
     * unboxed when the view exists, so it must not be null then.
     */
    public void setChecked(Boolean check) {
        this.mChecked = check;
        if (getArguments() != null) {
            getArguments().putBoolean(ARG_CHECKED, Boolean.TRUE.equals(check));
        }
        if (mCheckmarkImageView != null) {
            if (check) {
                mCheckmarkImageView.setVisibility(View.VISIBLE);
            } else {
                mCheckmarkImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
