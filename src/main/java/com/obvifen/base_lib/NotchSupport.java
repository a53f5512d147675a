/*
 * Makes a window draw into the display cutout area and reports the cutout length through
 * NotchSupportCallback.cutoutLengthAndroidP. On API 28 and above it sets the short-edges cutout
 * mode and fullscreen flags on the window. It then posts to the decor view and later reports the
 * height of the first cutout rectangle from the root insets, or reports nothing when no cutout is
 * found. Below 28 it picks a vendor-specific check by Build.BRAND and calls back at once, with 0
 * for any brand it does not match. The vendor checks and the insets lookup go through reflection
 * and fall back to false, zero or null on failure.
 */
package com.obvifen.base_lib;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NotchSupport {
    private static final String TAG = "[Base]NotchSupport";

    /**
     * Holder class for the instance.
     */
    private static class NotchSupportHolder {
        /**
         * Built when getInstance first loads the holder class, so JVM class initialisation makes
         * creation lazy and runs it once.
         */
        private static NotchSupport instance = new NotchSupport();
    }

    public static NotchSupport getInstance() {
        return NotchSupportHolder.instance;
    }

    /**
     * The callback receives the length as a float; on API 28 and above it arrives asynchronously
     * on the UI thread.
     */
    public void notchsupport(final Context context, Window window, final
    NotchSupportCallback notchSupportCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.d(TAG, "build version >= 28");
            try {
                Class layoutParamsExCls = Class.forName("android.view.WindowManager$LayoutParams");
                Field layoutParamsField = layoutParamsExCls.getField("layoutInDisplayCutoutMode");
                // A fresh LayoutParams object takes a copy of the window's current attributes, so
                // only the cutout mode changes.
                Object layoutParamsObj = layoutParamsExCls.newInstance();
                ((WindowManager.LayoutParams) layoutParamsObj).copyFrom(window.getAttributes());
                layoutParamsField.set(layoutParamsObj, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes((WindowManager.LayoutParams) layoutParamsObj);
                View decorView = window.getDecorView();
                // Hides the status and navigation bars and lets layout extend under them, so
                // content can reach the cutout edge.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(option);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // Runs even when the reflection above failed, because each catch only prints the stack
            // trace.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Returns before the callback fires, because the cutout can only be read once the
            // decor view is attached.
            getCutoutLengthAndroidP(context, window, notchSupportCallback);
        } else {
            Log.d(TAG, "build version < 28");
            float notchLength = 0.0f;
            String manufacturer = Build.BRAND;
            // Lowercasing makes the brand match case-insensitive; an unmatched brand goes to
            // default with notchLength still 0.
            switch (manufacturer.toLowerCase()) {
                case "huawei":
                    if (hasNotchInScreenEMUI(context)) {
                        int[] notchSize = getNotchSizeEMUI(context);
                        // Only the first element of the returned pair is used; it is 0 when the
                        // vendor call fails and the default {0, 0} comes back.
                        notchLength = notchSize[0];
                    } else {
                        notchLength = 0.0f;
                    }
                    break;
                case "vivo":
                    if (hasNotchAtVivo(context)) {
                        // dp2px scales 100 dp by screen density, for example to 275 px at density
                        // 2.75.
                        notchLength = dp2px(context, 100f);
                    } else {
                        notchLength = 0.0f;
                    }
                    break;
                case "oppo":
                    if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen" +
                            ".heteromorphism")) {
                        //有刘海屏
                        notchLength = 324f;
                    } else {
                        notchLength = 0.0f;
                    }
                    break;
                case "xiaomi":
                    // The property is read with a default of 0, so a missing property or a failed
                    // lookup counts as no notch.
                    if (getNotchMIUI("ro.miui.notch", 0) == 1) {
                        int resourceId = context.getResources().getIdentifier("notch_width", "dimen",
                                "android");
                        if (resourceId > 0) {
                            // Uses the platform dimen named notch_width in pixels when it exists;
                            // getIdentifier returns 0 when it does not.
                            notchLength = context.getResources().getDimensionPixelSize(resourceId);
                        } else {
                            notchLength = 0;
                        }
                    } else {
                        notchLength = 0.0f;
                    }
                    break;
                default:
                    break;
            }
            // Called exactly once on this path, even when the length is 0.
            notchSupportCallback.cutoutLengthAndroidP(notchLength);
        }
    }

    /**
     * Loads classPath by name, calls the public method with parameter types cc on instance, and
     * returns its result boxed. Any listed reflection failure is printed and becomes a null
     * return, which callers read as not available. A null param works for no-argument methods
     * because Method.invoke accepts null as an empty argument list.
     */
    public Object invokeMethod(String classPath, String methodName, Object instance, Class[] cc, Object[] param) {
        try {
            Class mclass = Class.forName(classPath);
            Method m = mclass.getMethod(methodName, cc);
            return m.invoke(instance, param);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean hasNotchInScreenEMUI(Context context) {
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                // The method is static, so invoke ignores the receiver passed in; any failure,
                // including errors caught by the outer Throwable handler, gives false.
                return (boolean) get.invoke(HwNotchSizeUtil);

            } catch (ClassNotFoundException e) {
                Log.e(TAG, "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e(TAG, "hasNotchInScreen Exception");
            }
        } catch (Throwable t) {

        }
        return false;
    }

    public int[] getNotchSizeEMUI(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                // Returns the vendor's array as is; the default {0, 0} applies only when the
                // lookup throws.
                return (int[]) get.invoke(HwNotchSizeUtil);

            } catch (ClassNotFoundException e) {
                Log.e(TAG, "getNotchSize ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                Log.e(TAG, "getNotchSize Exception");
            }
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * 0 if it is not notch ;return 1 means notch
     */
    public int getNotchMIUI(String key, int def) {
        int ret = def;
        try {
            // SystemProperties is outside the public SDK and is reached by reflection; getInt
            // yields def for an unset key, and def is also kept if reflection fails.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class<?>[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = Integer.valueOf(def);
            ret = (int) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            Log.e(TAG, "Platform error: " + e.toString());
        }
        return ret;
    }

    public boolean hasNotchAtVivo(Context context) {
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                // The int argument travels boxed in the Object array, and invoke unboxes it for
                // the int parameter.
                Method get = FtFeature.getMethod("isFeatureSupport", new Class[]{int.class});
                return (boolean) get.invoke(FtFeature, new Object[]{0x00000020});

            } catch (ClassNotFoundException e) {
                Log.e(TAG, "hasNotchAtVivo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "hasNotchAtVivo NoSuchMethodException");
            } catch (Exception e) {
                Log.e(TAG, "hasNotchAtVivo Exception");
            }
        } catch (Throwable t) {
        }
        return false;
    }

    private int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    private void getCutoutLengthAndroidP(Context context, Window window, final
    NotchSupportCallback
            notchSupportCallback) {
        View decorView = window.getDecorView();
        // post runs the task on the UI thread only after the view is attached, which
        // getRootWindowInsets needs; before attachment it returns null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Each step returns null when the API is absent, the view has no insets or the
                // display has no cutout, and the chain then stops without calling back.
                Object rootWindowInsets = invokeMethod("android.view.View",
                        "getRootWindowInsets", decorView, new Class[]{}, null);
                if (rootWindowInsets != null) {
                    Object displayCutout = invokeMethod("android.view.WindowInsets",
                            "getDisplayCutout", rootWindowInsets, new Class[]{}, null);
                    if (displayCutout != null) {
                        List<Rect> bounds = (List<Rect>) invokeMethod("android.view.DisplayCutout",
                                "getBoundingRects", displayCutout, new Class[]{}, null);
                        if (bounds != null) {
                            if (bounds.size() > 0) {
                                Log.d(TAG, "notchoffcialdc" + bounds);
                                // only the first cutout rect is reported
                                for (Rect bound : bounds) {
                                    // Reports the height of that rectangle in pixels.
                                    notchSupportCallback.cutoutLengthAndroidP(bound.height());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
