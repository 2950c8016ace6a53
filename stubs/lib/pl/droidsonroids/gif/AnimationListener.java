/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.AnimationListener. The real library
 * (pl.droidsonroids.gif:android-gif-drawable) decodes through its own Android native library
 * (libpl_droidsonroids_gif.so), which this host can't load; see GifDrawable.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {
	/** Called when one loop of the animation has been played; loopNumber counts from 0. */
	void onAnimationCompleted(int loopNumber);
}
