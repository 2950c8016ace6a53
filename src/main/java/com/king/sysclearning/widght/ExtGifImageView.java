/*
 * Shows a looping default GIF as the view's background and, on each click, swaps in a pressed GIF
 * that plays once before the default comes back. setGifs stores both resource IDs and shows the
 * default, and an ID of 0 means none. A click passes through performClick to the click listener
 * and then to playPressed. When the pressed animation ends, or cannot be loaded,
 * onPressedCompleted restores the default and fires the completion listener.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 可点击的gif图：平时循环播放默认gif，点击后播放一次按下gif，播放完成后通知监听并恢复默认gif
 */
public class ExtGifImageView extends GifImageView {

	private int defaultGif;
	private int pressedGif;
	private GifClickListener gifClickListener;
	private GifAnimationCompletedListener gifAnimationCompletedListener;

	public ExtGifImageView(Context context) {
		super(context);
	}

	public ExtGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置默认和按下时的gif
	 */
	public void setGifs(int defaultGif, int pressedGif) {
		this.defaultGif = defaultGif;
		this.pressedGif = pressedGif;
		showDefault();
	}

	private void showDefault() {
		// With no default GIF set, the current background is left unchanged.
		if (defaultGif == 0) {
			return;
		}
		GifDrawable gif = loadGif(defaultGif);
		if (gif != null) {
			setBackground(gif);
		} else {
			// If the resource cannot be decoded as a GIF, it is still applied as an ordinary
			// drawable background.
			setBackgroundResource(defaultGif);
		}
	}

	private GifDrawable loadGif(int resId) {
		try {
			return new GifDrawable(getResources(), resId);
		} catch (Resources.NotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public void setGifClickListener(GifClickListener gifClickListener) {
		this.gifClickListener = gifClickListener;
		// Making the view clickable lets taps reach performClick.
		setClickable(true);
	}

	public void setGifAnimationCompletedListener(GifAnimationCompletedListener listener) {
		this.gifAnimationCompletedListener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		// A disabled view returns the base class result and neither notifies the GIF listener nor
		// plays the pressed GIF.
		if (!isEnabled()) {
			return handled;
		}
		if (gifClickListener != null) {
			gifClickListener.onGifClick(this);
		}
		playPressed();
		// Returns true even when no OnClickListener is set, because playing the pressed animation
		// counts as handling the click.
		return true;
	}

	/**
	 * 播放一次按下的gif，完成后恢复默认gif并通知
	 */
	private void playPressed() {
		Drawable old = getBackground();
		// Stops the previous GIF so it does not keep animating after it is replaced.
		if (old instanceof GifDrawable) {
			((GifDrawable) old).stop();
		}
		GifDrawable gif = pressedGif == 0 ? null : loadGif(pressedGif);
		if (gif == null) {
			// With no usable pressed GIF, the default is restored and the completion listener
			// fires at once.
			onPressedCompleted();
			return;
		}
		gif.setLoopCount(1);
		gif.addAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationCompleted(int loopNumber) {
				onPressedCompleted();
			}
		});
		setBackground(gif);
		// Rewinds to the first frame so the single loop plays from the start.
		gif.reset();
	}

	private void onPressedCompleted() {
		showDefault();
		if (gifAnimationCompletedListener != null) {
			gifAnimationCompletedListener.onGifAnimationCompleted();
		}
	}

	public interface GifClickListener {
		void onGifClick(View v);
	}

	public interface GifAnimationCompletedListener {
		void onGifAnimationCompleted();
	}
}
