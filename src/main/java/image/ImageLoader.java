package image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads images into views with Glide: web or file addresses, resources, and other Glide models. */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    /** Decodes the image at the given size instead of its full size. */
    public static void loadResized(Context context, String path, int width, int height, ImageView view) {
        Glide.with(context).load(path).override(width, height).into(view);
    }

    /** Any model Glide has a loader for (such as a video cover); the resource shows until it loads and if it fails. */
    public static void load(Context context, Object model, int placeholderResId, ImageView view) {
        Glide.with(context).load(model).placeholder(placeholderResId).error(placeholderResId).into(view);
    }
}
