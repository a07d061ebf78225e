/*
 * Colors or clears the status bar. On API 21 and up the window paints the bar itself with a color
 * set by setStatusBarColor; on API 19 and 20 the bar is made translucent and a plain View one
 * status bar high draws the color, with content pushed below it through fitsSystemWindows or top
 * padding. Drawer variants put that View at the top of the DrawerLayout's first child and turn off
 * fitsSystemWindows on the drawer and both children. Translucent variants add a half-transparent
 * black placeholder over the content instead of a colored bar. Below API 19 every public method
 * does nothing.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class StatusBarUtil {
    /**
     * 0x70 is 112 of 255, so placeholders drawn with it are about 44% opaque black, and blended
     * colors keep about 56% of their brightness.
     */
    public static final int DEFAULT_ALPHA = 0x70;

    public static void setStatusBarColor2(Activity activity, int statusColor) {
        setStatusBarColorWithAlpha(activity, statusColor, DEFAULT_ALPHA);
    }

    /**
     * On API 21+ the blended opaque color goes straight to the window. On API 19 and 20 an equally
     * blended View is appended to the decor view and the content is made to fit system windows so
     * it starts below that View.
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int statusColor, int alapha) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            activity.getWindow().setStatusBarColor(blendColorWithAlpha(statusColor, alapha));
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBarView = createStatusBarViewWithAlpha(activity, statusColor, alapha);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);

            fitContentWindows(activity);
        }
    }

    /**
     * Alpha 0 leaves the color unchanged, since blending scales each channel by 1 - 0/255 = 1.
     */
    public static void setStatusBarColorOpaque(Activity activity, int statusColor) {
        setStatusBarColorWithAlpha(activity, statusColor, 0);
    }

    /**
     * Unlike the alpha variant this takes the color as given and uses the View approach on every
     * level from 19, including 21+.
     */
    public static void setStatusBarColorView(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBarView = createStatusBarView(activity, statusColor);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);

            fitContentWindows(activity);
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTranslucentStatusBar(activity, DEFAULT_ALPHA);
    }

    public static void setDrawerTransparentStatusBar(Activity activity, DrawerLayout drawer) {
        setDrawerTranslucentStatusBar(activity, drawer, DEFAULT_ALPHA);
    }

    public static void setDrawerStatusBarColor(Activity activity, DrawerLayout drawer, int statusColor) {
        setDrawerStatusBarColorWithAlpha(activity, drawer, statusColor, DEFAULT_ALPHA);
    }

    /**
     * The View at the top of the content gets statusColor unblended; alpha only sets the darkness
     * of the placeholder added at the end. drawer must have ViewGroups as children 0 and 1.
     */
    public static void setDrawerStatusBarColorWithAlpha(Activity activity, DrawerLayout drawer, int statusColor, int alpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                // Color 0 makes the bar fully transparent so the inserted View shows through.
                activity.getWindow().setStatusBarColor(0);
            } else {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            View statusBarView = createStatusBarView(activity, statusColor);

            ViewGroup contentLayout = (ViewGroup) drawer.getChildAt(0);
            contentLayout.addView(statusBarView, 0);

            // A LinearLayout already stacks the new View above the old first child, now at index
            // 1; other layouts overlap children, so that child is padded down by the status bar
            // height.
            if(!(contentLayout instanceof LinearLayout) && contentLayout.getChildAt(1) != null) {
                contentLayout.getChildAt(1).setPadding(0,getStatusBarHeight(activity),0,0);
            }

            //设置属性
            ViewGroup drawerContent = (ViewGroup) drawer.getChildAt(1);
            // Turning fitsSystemWindows off keeps the system from adding its own inset on top of
            // the space made above.
            drawer.setFitsSystemWindows(false);
            contentLayout.setFitsSystemWindows(false);
            contentLayout.setClipToPadding(true);
            drawerContent.setFitsSystemWindows(false);

            addStatusBarPlaceholder(activity, alpha);
        }
    }

    /**
     * Same layout as setDrawerStatusBarColorWithAlpha, but always uses the translucent flag, even
     * on 21+, and adds no placeholder.
     */
    public static void setDrawerStatusBarColorView(Activity activity, DrawerLayout drawer, int statusColor) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBarView = createStatusBarView(activity, statusColor);

            ViewGroup contentLayout = (ViewGroup) drawer.getChildAt(0);
            contentLayout.addView(statusBarView, 0);

            if(!(contentLayout instanceof LinearLayout) && contentLayout.getChildAt(1) != null) {
                contentLayout.getChildAt(1).setPadding(0,getStatusBarHeight(activity),0,0);
            }

            //设置属性
            ViewGroup drawerContent = (ViewGroup) drawer.getChildAt(1);
            drawer.setFitsSystemWindows(false);
            contentLayout.setFitsSystemWindows(false);
            contentLayout.setClipToPadding(true);
            drawerContent.setFitsSystemWindows(false);
        }
    }

    public static void setDrawerStatusBarOpaque(Activity activity, DrawerLayout drawer, int statusColor) {
        setDrawerStatusBarColorWithAlpha(activity, drawer, statusColor, 0);
    }


    /**
     * Applies the drawer flags and padding without inserting a View, so the child at index 1 here
     * is the content layout's original second child.
     */
    public static void setDrawerTranslucentStatusFlags(Activity activity, DrawerLayout drawer) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                activity.getWindow().setStatusBarColor(0);
            } else {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            ViewGroup contentLayout = (ViewGroup) drawer.getChildAt(0);
            if(!(contentLayout instanceof LinearLayout) && contentLayout.getChildAt(1) != null) {
                contentLayout.getChildAt(1).setPadding(0,getStatusBarHeight(activity),0,0);
            }

            //设置属性
            ViewGroup drawerContent = (ViewGroup) drawer.getChildAt(1);
            drawer.setFitsSystemWindows(false);
            contentLayout.setFitsSystemWindows(false);
            contentLayout.setClipToPadding(true);
            drawerContent.setFitsSystemWindows(false);
        }
    }

    /**
     * Lets the content layout itself fit system windows, so the system insets it below the bar,
     * instead of using padding.
     */
    public static void setDrawerTranslucentStatusBarNoView(Activity activity, DrawerLayout drawer) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup contentLayout = (ViewGroup) drawer.getChildAt(0);
            contentLayout.setFitsSystemWindows(true);
            contentLayout.setClipToPadding(true);
            ViewGroup drawerContent = (ViewGroup) drawer.getChildAt(1);
            drawerContent.setFitsSystemWindows(false);
            drawer.setFitsSystemWindows(false);
        }
    }

    public static void setDrawerTranslucentStatusBar(Activity activity, DrawerLayout drawer, int alpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            setDrawerTranslucentStatusFlags(activity, drawer);
            addStatusBarPlaceholder(activity, alpha);
        }
    }

    public static void setTranslucentStatusBar(Activity activity, int alpha) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatusFlags(activity);
            addStatusBarPlaceholder(activity, alpha);
        }
    }

    public static void setTranslucentStatusBarNoView(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            fitContentWindows(activity);
        }
    }

    public static void setTranslucentStatusFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentWindowFlags(activity);

            fitContentWindows(activity);
        }
    }

    /**
     * Removes any second child of android.R.id.content before adding a new placeholder, so
     * repeated calls leave one placeholder rather than stacking darker ones; being added last, it
     * draws over the first child.
     */
    private static void addStatusBarPlaceholder(Activity activity, int alpha) {

        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        if (decorView.getChildCount() > 1) {
            decorView.removeViewAt(1);
        }

        View statusBarView = createStatusBarViewArgb(activity, alpha);
        decorView.addView(statusBarView);
    }

    private static View createStatusBarView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    private static View createStatusBarViewWithAlpha(Activity activity, int colorRGB,
                                                     int colorAlpha) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);

        statusBarView.setBackgroundColor(blendColorWithAlpha(colorRGB, colorAlpha));
        return statusBarView;
    }

    /**
     * Makes the first child of android.R.id.content fit system windows and clip to its padding, so
     * it is laid out below the translucent bar; a missing or non-ViewGroup child is caught and
     * printed.
     */
    private static void fitContentWindows(Activity activity) {
        try {
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup contentView = (ViewGroup) decorView.getChildAt(0);

            contentView.setFitsSystemWindows(true);
            contentView.setClipToPadding(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(19)
    private static void setTranslucentWindowFlags(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            activity.getWindow().setStatusBarColor(0);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static View createStatusBarViewArgb(Activity activity, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(layoutParams);

        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusBarView;
    }


    /**
     * Reads the platform's status_bar_height dimension by name, in pixels for this device.
     */
    private static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }


    /**
     * Darkens an RGB color as if black at the given alpha lay over it, always returning an opaque
     * color. For 0xFF8040 with alpha 0x70 the scale is 1 - 112/255 ≈ 0.561, giving r=143, g=72,
     * b=36, so 0xFF8F4824; any alpha bits in colorRGB are ignored.
     */
    private static int blendColorWithAlpha(int colorRGB, int alpha) {
        float alphaScale = 1.0F - (float) alpha / 255.0F;
        int r = (int) (((colorRGB >> 16) & 0xFF) * alphaScale + 0.5);
        int g = (int) (((colorRGB >> 8) & 0xFF) * alphaScale + 0.5);
        int b = (int) ((colorRGB & 0xFF) * alphaScale + 0.5);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

}
