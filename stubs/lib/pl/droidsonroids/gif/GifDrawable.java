/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable. The real library decodes
 * every frame through its Android native library (libpl_droidsonroids_gif.so), which this host
 * can't load. This stand-in shows the GIF's first frame (decoded with BitmapFactory), reads the
 * frame count, frame delays and NETSCAPE loop count from the GIF's blocks, and while running
 * reports each finished loop to its AnimationListeners after the GIF's own duration, stopping
 * after the loop count (0 = endless) as the real drawable does.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private final Rect mSrcRect = new Rect();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<AnimationListener> mListeners = new CopyOnWriteArrayList<AnimationListener>();
	private Bitmap mBitmap;
	private int mFrames;
	private int mDuration;
	private int mLoopCount;
	private int mLoopsPlayed;
	private boolean mRunning;
	private boolean mRecycled;

	private final Runnable mLoopEnd = new Runnable() {
		@Override
		public void run() {
			if (!mRunning || mRecycled) {
				return;
			}
			int loop = mLoopsPlayed++;
			if (mLoopCount != 0 && mLoopsPlayed >= mLoopCount) {
				mRunning = false;
			} else {
				scheduleLoop();
			}
			for (AnimationListener l : mListeners) {
				l.onAnimationCompleted(loop);
			}
		}
	};

	public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
		this(readAll(res.openRawResource(id)));
	}

	private GifDrawable(byte[] bytes) throws IOException {
		if (bytes == null || bytes.length < 13 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
			throw new IOException("not a GIF");
		}
		mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (mBitmap == null) {
			throw new IOException("GIF can't be decoded");
		}
		mSrcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		readBlocks(bytes);
		start();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Walks the GIF blocks: counts images, sums the delays (1/100 s) and reads the NETSCAPE loop count. */
	private void readBlocks(byte[] b) {
		int p = 13;
		if ((b[10] & 0x80) != 0) {
			p += 3 * (1 << ((b[10] & 7) + 1));
		}
		int delays = 0;
		while (p < b.length) {
			int type = b[p++] & 0xff;
			if (type == 0x21 && p < b.length) {
				int label = b[p++] & 0xff;
				if (label == 0xF9 && p + 4 < b.length) {
					delays += (b[p + 2] & 0xff) | ((b[p + 3] & 0xff) << 8);
				} else if (label == 0xFF && p + 15 < b.length && new String(b, p + 1, 8).equals("NETSCAPE") && b[p + 13] == 1) {
					mLoopCount = (b[p + 14] & 0xff) | ((b[p + 15] & 0xff) << 8);
				}
				p = skipSubBlocks(b, p);
			} else if (type == 0x2C && p + 8 < b.length) {
				mFrames++;
				int flags = b[p + 8] & 0xff;
				p += 9;
				if ((flags & 0x80) != 0) {
					p += 3 * (1 << ((flags & 7) + 1));
				}
				p = skipSubBlocks(b, p + 1);
			} else {
				break;
			}
		}
		mDuration = delays * 10;
		if (mDuration <= 0) {
			mDuration = Math.max(1, mFrames) * 100;
		}
	}

	private static int skipSubBlocks(byte[] b, int p) {
		while (p < b.length) {
			int size = b[p++] & 0xff;
			if (size == 0) {
				break;
			}
			p += size;
		}
		return p;
	}

	private void scheduleLoop() {
		mHandler.removeCallbacks(mLoopEnd);
		mHandler.postAtTime(mLoopEnd, SystemClock.uptimeMillis() + mDuration);
	}

	@Override
	public void start() {
		if (mRecycled || mRunning) {
			return;
		}
		mRunning = true;
		scheduleLoop();
	}

	@Override
	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mLoopEnd);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	/** Plays the animation again from its first loop. */
	public void reset() {
		stop();
		mLoopsPlayed = 0;
		start();
	}

	public void setLoopCount(int loopCount) {
		mLoopCount = loopCount;
	}

	public void addAnimationListener(AnimationListener listener) {
		mListeners.add(listener);
	}

	public void recycle() {
		stop();
		mRecycled = true;
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mRecycled && mBitmap != null && !mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, mSrcRect, getBounds(), mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap == null ? -1 : mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap == null ? -1 : mBitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSPARENT;
	}
}
