package com.mikepenz.materialize.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.mikepenz.materialize.R;

/**
 * A simple Window Utility class to perform Window manipulations like status/navigation bar height or window flag magic
 */
@SuppressLint("InlinedApi")
public class WindowUtils {

    /**
     * This is a helper method to be able to e.g. resolve color attributes
     *
     * @param context              The context
     * @param attr                 The attribute to look for
     * @param fallbackColorResource The fallback color resource
     * @return The color from the theme AND if nothing was found the fallbackColor
     */
    public static int resolveColor(Context context, int attr, int fallbackColorResource) {
        // A theme color that resolves to 0, fully transparent black included, counts as not found
        // and is replaced by the fallback resource.
        int color = resolveAttributeValue(context, attr);
        if (color == 0) {
            color = ResourcesCompat.getColor(context.getResources(), fallbackColorResource, context.getTheme());
        }
        return color;
    }

    /**
     * This is a helper method to be able to e.g. resolve color attributes without a fallback
     *
     * @param context The context
     * @param attr    The attribute to look for
     * @return The color from the theme OR transparent
     */
    public static int resolveAttributeValue(Context context, int attr) {
        TypedValue typedvalueattr = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final value, such as
        // the ARGB int of a color; 0 is returned when the theme lacks the attribute.
        if (context.getTheme().resolveAttribute(attr, typedvalueattr, true)) {
            return typedvalueattr.data;
        } else {
            return 0;
        }
    }

    /**
     * This method will return the screen width in pixels.
     *
     * @param ctx The context
     * @return The width in pixels.
     */
    public static int getScreenWidth(Context ctx) {
        Resources resources = ctx.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Method to get the drawable for the ?attr/selectableItemBackground
     *
     * @param ctx The context.
     * @return The Drawable for the ?attr/selectableItemBackground
     */
    public static Drawable getSelectableItemDrawable(Context ctx) {
        return ContextCompat.getDrawable(ctx, getSelectableItemResId(ctx));
    }

    /**
     * Method to get the id for the ?attr/selectableItemBackground
     *
     * @param ctx The context.
     * @return The id for the ?attr/selectableItemBackground
     */
    public static int getSelectableItemResId(Context ctx) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = ctx.getTheme();
        // The boolean result is ignored, so when the attribute does not resolve, resourceId keeps
        // the value of the freshly created TypedValue.
        theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * This method will return the height of the statusBar in pixels.
     *
     * @param ctx The context
     * @return The height of the statusBar in pixels.
     */
    public static int getStatusBarHeight(Context ctx) {
        return getStatusBarHeightWithPadding(ctx, false);
    }

    /**
     * method to set the background of a view in a backwards compatible way
     *
     * @param view
     * @param drawable
     * @deprecated Use the general purpose ViewCompat.setBackground(View, Drawable)
     */
    @Deprecated
    @SuppressLint("NewApi")
    public static void setViewBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * method to set the background of a view in a backwards compatible way
     *
     * @param view
     * @param drawableResource The drawable id to be used as background
     */
    public static void setViewBackgroundResource(View view, int drawableResource) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResource);
        ViewCompat.setBackground(view, drawable);
    }

    /**
     * This method will return the height of the navigation bar in pixels.
     *
     * @param ctx The context
     * @return The height of the navigation bar in pixels.
     */
    public static int getNavigationBarHeight(Context ctx) {

        Resources resources = ctx.getResources();
        int orientation = ctx.getResources().getConfiguration().orientation;
        int resourceId = 0;

        // Any orientation other than portrait, undefined included, reads the landscape dimension.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        } else {
            resourceId = resources.getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }

        // getIdentifier returns 0 when the platform defines no such dimension, and 0 px is
        // returned then.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);

        } else return 0;
    }

    /**
     * Gets the pixel size of an attribute dimension
     *
     * @param context  The context
     * @param resource The resource to look for
     * @return The pixel size found in the theme, or 0
     */
    public static int getThemeDimensionPixelSize(Context context, final int resource) {
        TypedArray ta = null;
        try {
            // Gives 0 when the theme does not define the attribute; the finally block recycles the
            // array even if the lookup throws.
            ta = context.getTheme().obtainStyledAttributes(new int[]{resource});
            return ta.getDimensionPixelSize(0, 0);
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Sets the translucent status bar window attribute
     *
     * @param activity The related activity
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        //Check if we are >= KitKat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Set the status bar to translucent
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
        }
    }

    /**
     * Get the actionBarHeight
     *
     * @param ctx The context
     * @return The height for the actionBar in pixels.
     */
    public static int getActionBarHeight(Context ctx) {
        int height = getThemeDimensionPixelSize(ctx, R.attr.actionBarSize);
        // 0 from the theme means the attribute was missing or zero, so the AppCompat default
        // height is used instead.
        if (height == 0) {
            height = ctx.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        }
        return height;
    }

    /**
     * This method will return the height of the statusBar in pixels.
     *
     * @param ctx The context
     * @return The height of the statusBar in pixels.
     */
    public static int getStatusBarHeightWithPadding(Context ctx, boolean always) {
        // Result is 0 when tool_bar_top_padding is 0 and always is false; otherwise the system
        // status bar height, or the padding if the platform gives no height. E.g. padding 0,
        // always true, height 24 px gives 24.
        int result = 0;
        int statusBarHeightResourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }
        int padding = ctx.getResources().getDimensionPixelSize(R.dimen.tool_bar_top_padding);
        if (padding == 0 && !always) {
            return 0;
        }
        return result != 0 ? result : padding;
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels).
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float dpToPx(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float cast avoids integer division: 240 / 160 gives 1.5, not 1, so 10 dp is 15 px;
        // at 480 dpi, 16 dp is 48 px.
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Sets the translucent navigation bar window attribute
     *
     * @param activity The related activity
     */
    public static void setTranslucentNavigation(Activity activity, boolean on) {
        //Check if we are >= KitKat
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //Set the navigation bar to translucent
            setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, on);
        }
    }

    /**
     * Method to add/hide a specific window flag for the given activity
     *
     * @param activity The related activity
     * @param flags    The flags we want to set
     * @param on       The new state
     */
    public static void setWindowFlag(Activity activity, int flags, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        // OR sets every bit in flags; AND with the complement clears only those bits and leaves
        // the other window flags as they were.
        if (on) {
            winParams.flags |= flags;
        } else {
            winParams.flags &= ~flags;
        }
        // The changed flags reach the window only through setAttributes.
        win.setAttributes(winParams);
    }

    /**
     * helper method to create a StateListDrawable out of 2 Drawables
     *
     * @param normal
     * @param selected
     * @return the StateListDrawable
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable selected) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose state set matches; the empty set matches
        // every state, so it must be added last or selected would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }
}
