package com.obmetro.sdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Arrays;

/**
 * Looks the SDK's resources up by name in the package of the given context. A missing name gives
 * 0.
 */
public final class ResourceUtils {

    /** The attributes of the RT styleable that OkTitleView reads. */
    private static final String[] RT_ATTRS = {"backgroundcolor", "backvisibility", "buttonvisibility",
            "closevisibility", "hideviewvisibility", "hint", "image", "imagevisibility", "inputType",
            "pay_icon", "pay_icon_desc", "title_logo_layout", "titlecontent", "warning"};

    private ResourceUtils() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            OkLogger.e("resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getStringByName(Context context, String name) {
        int id = getStringId(context, name);
        if (id != 0) {
            return context.getString(id);
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static View findViewByName(View root, String idName) {
        return root.findViewById(getId(root.getContext(), idName));
    }

    /**
     * The RT styleable, built from its attribute ids in ascending order as obtainStyledAttributes
     * needs them.
     */
    public static int[] getStyleable(Context context) {
        int[] styleable = new int[RT_ATTRS.length];
        for (int i = 0; i < RT_ATTRS.length; i++) {
            styleable[i] = getIdentifier(context, RT_ATTRS[i], "attr");
        }
        Arrays.sort(styleable);
        return styleable;
    }

    /**
     * Reads the named attribute from attrs: a Boolean, or a View inflated from a layout reference.
     * Returns def when attrs is null or does not hold the attribute.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAttrValue(Context context, AttributeSet attrs, String name, Class<T> type, T def) {
        if (attrs == null) {
            return def;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            if (type == Boolean.class) {
                return (T) Boolean.valueOf(attrs.getAttributeBooleanValue(i, Boolean.TRUE.equals(def)));
            }
            if (type == View.class) {
                int layoutId = attrs.getAttributeResourceValue(i, 0);
                return layoutId == 0 ? def : (T) inflate(context, layoutId);
            }
        }
        return def;
    }
}
