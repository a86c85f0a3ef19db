/*
 * Describes one colour theme and turns its stored text into values the UI can use. Colours are
 * kept as strings and converted by parseColor on each getter call, and getThemeDrawable builds the
 * page background from either a two-colour gradient or an image source. ThemeInfoDao stores the
 * thirteen persistent fields; the derived getters are kept out of fastjson output and selected
 * lives only in memory.
 */
package com.calnevia.browser.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.InputStream;

/**
 * A theme: built-in ones come from the themes asset, custom ones (userAdd) from a picked image.
 * Colours are stored as "#rrggbb" text; the int getters give 0 for an unset colour.
 */
public class ThemeInfo {

    /**
     * Compared by isDefault and isAmoledBlack; the match is exact and case-sensitive.
     */
    public static final String NAME_DEFAULT = "default";
    public static final String NAME_AMOLED_BLACK = "amoled_black";

    private Long id;
    private String name;
    private String statusBar;
    private String bottombar;
    private String textColor;
    private String middleStartColor;
    private String middleEndColor;
    private String middleRes;
    private String toolbar;
    private boolean deleteAble;
    private boolean userAdd;
    /**
     * Text, not boolean: only the exact string "1" counts as on, and null or any other value reads
     * as off.
     */
    private String lightMode;
    private String reserved;

    /**
     * Transient and left out of JSON; ThemeInfoDao neither binds nor reads it, so it is false
     * after every reload.
     */
    private transient boolean selected;

    public ThemeInfo() {
    }

    public ThemeInfo(Long id, String name, String statusBar, String bottombar, String textColor,
                     String middleStartColor, String middleEndColor, String middleRes, String toolbar,
                     boolean deleteAble, boolean userAdd, String lightMode, String reserved) {
        this.id = id;
        this.name = name;
        this.statusBar = statusBar;
        this.bottombar = bottombar;
        this.textColor = textColor;
        this.middleStartColor = middleStartColor;
        this.middleEndColor = middleEndColor;
        this.middleRes = middleRes;
        this.toolbar = toolbar;
        this.deleteAble = deleteAble;
        this.userAdd = userAdd;
        this.lightMode = lightMode;
        this.reserved = reserved;
    }

    /**
     * serialize = false keeps these derived values out of fastjson output, so the JSON holds the
     * stored fields only.
     */
    @JSONField(serialize = false)
    public boolean isDefault() {
        // Constant first, so a null name gives false instead of throwing.
        return NAME_DEFAULT.equals(name);
    }

    @JSONField(serialize = false)
    public boolean isAmoledBlack() {
        return NAME_AMOLED_BLACK.equals(name);
    }

    /** "1" marks a light background image, which takes white bar text and icons. */
    @JSONField(serialize = false)
    public boolean isLightMode() {
        return "1".equals(lightMode);
    }

    @JSONField(serialize = false)
    public int getStatusBarColor() {
        // Worked each call from the stored text, e.g. statusBar "#3f51b5" gives 0xFF3F51B5, fully
        // opaque because six hex digits carry no alpha.
        return parseColor(statusBar);
    }

    @JSONField(serialize = false)
    public int getToolbarColor() {
        return parseColor(toolbar);
    }

    @JSONField(serialize = false)
    public int getBottomlbarColor() {
        return parseColor(bottombar);
    }

    @JSONField(serialize = false)
    public int getDefaultTextColor() {
        return parseColor(textColor);
    }

    /**
     * The page background: a top-to-bottom gradient when both middle colours are set, else the
     * image middleRes names (a file path, a file:// or content:// uri, or an asset), else null.
     */
    public Drawable getThemeDrawable(Context context) {
        // The gradient wins: with both middle colours set, middleRes is ignored even when present;
        // with only one set, the code falls through to the image.
        if (!TextUtils.isEmpty(middleStartColor) && !TextUtils.isEmpty(middleEndColor)) {
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{parseColor(middleStartColor), parseColor(middleEndColor)});
        }
        if (TextUtils.isEmpty(middleRes)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // A leading slash is taken as a file-system path and decoded directly, with no stream
            // opened here.
            if (middleRes.startsWith("/")) {
                bitmap = BitmapFactory.decodeFile(middleRes);
            } else {
                // Other text with :// goes to the content resolver, anything else is an asset
                // path; try-with-resources closes the stream once decoding ends.
                try (InputStream in = middleRes.contains("://")
                        ? context.getContentResolver().openInputStream(Uri.parse(middleRes))
                        : context.getAssets().open(middleRes)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is cached, so each call decodes a fresh bitmap; a failed decode gives null
        // rather than an empty drawable.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on unknown formats; that and empty input
     * both give 0, which is transparent black, so an unset colour looks the same as "#00000000".
     */
    private static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatusBar() { return statusBar; }
    public void setStatusBar(String statusBar) { this.statusBar = statusBar; }
    public String getBottombar() { return bottombar; }
    public void setBottombar(String bottombar) { this.bottombar = bottombar; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getMiddleStartColor() { return middleStartColor; }
    public void setMiddleStartColor(String middleStartColor) { this.middleStartColor = middleStartColor; }
    public String getMiddleEndColor() { return middleEndColor; }
    public void setMiddleEndColor(String middleEndColor) { this.middleEndColor = middleEndColor; }
    public String getMiddleRes() { return middleRes; }
    public void setMiddleRes(String middleRes) { this.middleRes = middleRes; }
    public String getToolbar() { return toolbar; }
    public void setToolbar(String toolbar) { this.toolbar = toolbar; }
    public boolean getDeleteAble() { return deleteAble; }
    public void setDeleteAble(boolean deleteAble) { this.deleteAble = deleteAble; }
    public boolean getUserAdd() { return userAdd; }
    public void setUserAdd(boolean userAdd) { this.userAdd = userAdd; }
    public String getLightMode() { return lightMode; }
    public void setLightMode(String lightMode) { this.lightMode = lightMode; }
    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }

    @JSONField(serialize = false)
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
