/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView, an ImageView that
 * shows GIF resources (src, background, setImageResource, setBackgroundResource) as a GifDrawable.
 * The real library needs its Android native library, which this host can't load; see GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null && !isInEditMode()) {
			Drawable src = loadGif(attrs.getAttributeResourceValue(ANDROID_NS, "src", 0));
			if (src != null) {
				super.setImageDrawable(src);
			}
			Drawable bg = loadGif(attrs.getAttributeResourceValue(ANDROID_NS, "background", 0));
			if (bg != null) {
				super.setBackground(bg);
			}
		}
	}

	/** A GifDrawable for a GIF resource; null for any other kind of resource. */
	private GifDrawable loadGif(int resId) {
		if (resId == 0) {
			return null;
		}
		try {
			Resources res = getResources();
			String type = res.getResourceTypeName(resId);
			if ("drawable".equals(type) || "raw".equals(type) || "mipmap".equals(type)) {
				return new GifDrawable(res, resId);
			}
		} catch (Resources.NotFoundException e) {
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	public void setImageResource(int resId) {
		GifDrawable gif = loadGif(resId);
		if (gif != null) {
			super.setImageDrawable(gif);
		} else {
			super.setImageResource(resId);
		}
	}

	@Override
	public void setBackgroundResource(int resId) {
		GifDrawable gif = loadGif(resId);
		if (gif != null) {
			super.setBackground(gif);
		} else {
			super.setBackgroundResource(resId);
		}
	}
}
