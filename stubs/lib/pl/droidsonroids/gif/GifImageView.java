/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView, the ImageView that shows
 * GifDrawables (the app sets them itself). The real library needs its Android native library, which
 * this host can't load; see GifDrawable.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
