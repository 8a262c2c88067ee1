package com.belmevo.brpro.utils;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Utility class for common Glide RequestOptions patterns.
 */
public abstract class ImageOptionsUtils
{

    /**
     * Default options with memory and disk caching enabled.
     */
    public static RequestOptions getDefaultOptions()
    {
        // Each call builds a fresh RequestOptions, so callers can chain more options without
        // changing anyone else's requests.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
    }

    /**
     * Options with immediate priority and placeholder.
     */
    public static RequestOptions getImmediatePlaceholderOptions(int placeholderResId)
    {
        // The same drawable serves as placeholder, error and fallback, so it shows while loading,
        // after a failed load, and when the model is null.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.IMMEDIATE)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .fallback(placeholderResId);
    }

    /**
     * Options with immediate priority but no placeholder.
     */
    public static RequestOptions getImmediateErrorOptions(int errorResId)
    {
        // The error drawable covers a failed load and the fallback covers a null model. Nothing is
        // set for the loading phase.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.IMMEDIATE)
                .error(errorResId)
                .fallback(errorResId);
    }

    /**
     * Options with placeholder but normal priority.
     */
    public static RequestOptions getPlaceholderOptions(int placeholderResId)
    {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .fallback(placeholderResId);
    }

    /**
     * Options with disk cache disabled.
     */
    public static RequestOptions getNoDiskCacheOptions()
    {
        // The memory cache stays on, so a repeat load within the same process can still be served
        // from memory.
        return new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    /**
     * Options with no disk cache and placeholder.
     */
    public static RequestOptions getNoDiskCachePlaceholderOptions(int placeholderResId)
    {
        return new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .fallback(placeholderResId);
    }

    /**
     * Options with memory and disk cache disabled, with placeholder.
     */
    public static RequestOptions getNoMemoryNoDiskOptions(int placeholderResId)
    {
        // Every load goes back to the source, and only the placeholder drawable is reused.
        return new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .fallback(placeholderResId);
    }

    /**
     * Checks if the given target is still alive and safe to use for loading images.
     *
     * Handles:
     * - Fragment / android.app.Fragment
     * - Activity / FragmentActivity
     * - View (checks its context)
     * - any other object (always considered safe)
     *
     * @param target The Fragment, Activity, View or other object being used as context
     * @return true if the target is valid and Glide operations can proceed
     */
    public static boolean isContextAlive(Object target) {
        // A null target matches none of the branches, so it reaches the final return true.
        if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            return fragment.isAdded() && fragment.getContext() != null;
        }
        if (target instanceof android.app.Fragment) {
            android.app.Fragment fragment = (android.app.Fragment) target;
            return fragment.getActivity() != null && !fragment.isDetached();
        }
        // Both activity branches apply the same test, so putting FragmentActivity before Activity
        // does not change the result.
        if (target instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) target;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Only the context is checked here, so a view whose activity is finishing still passes.
        if (target instanceof View) {
            View view = (View) target;
            return view.getContext() != null;
        }
        // Unknown type - assume safe
        return true;
    }
}
