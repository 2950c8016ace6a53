/*
 * Places one child view per hotspot config over a page image and plays each hotspot's sound with a
 * single MediaPlayer. setConfigs sets the page state and rebuilds the children, and the child at
 * index i always matches configs entry i, which onMeasure, onLayout and setSelectedHotspot rely
 * on. play, onCompletion and stop share playingIndex, continuous and the player, and report
 * progress through PageOperateListener. In continuous mode each finished sound starts the next
 * hotspot until the last one, then TurnPage is called.
 */
package com.king.sysclearning.widght;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.king.sysclearning.bean.DialogButtonConfig;
import com.king.sysclearning.utils.FileOperate;
import com.zenmerio.syslearning.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 点读页面的热区层：按页面配置把每个点读热区摆在页面图片之上（坐标为页面图片的像素，随页面缩放），
 * 点击热区播放对应的声音；连读时依次播放本页所有热区，读完通知翻页。
 * 第 startPage + position 页超过免费页 freeEndPage 时，热区不发声，只提示购买。
 */
public class PageViewGroup extends ViewGroup implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private final String TAG = "PageViewGroup";

	private List<DialogButtonConfig> configs = new ArrayList<DialogButtonConfig>();

	private String srcPath;

	private int startPage;

	private int freeEndPage;

	private int position;

	private PageOperateListener listener;

	private MediaPlayer player;

	/** 正在播放的热区，-1 表示没有 */
	private int playingIndex = -1;

	/** 是否连读 */
	private boolean continuous = false;

	/** 页面图片的原始宽高，热区坐标以它为准 */
	private int imageWidth;
	private int imageHeight;

	public PageViewGroup(Context context) {
		super(context);
	}

	public PageViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param configs 本页的热区配置（会复制一份，调用者可复用自己的列表）
	 * @param srcPath 电子书解压目录，以分隔符结尾，热区声音路径相对于它
	 * @param start 电子书第一页的页码
	 * @param freeEnd 免费可读的最后一页
	 * @param pos 本页在电子书中的位置
	 */
	public void setConfigs(List<DialogButtonConfig> configs, String srcPath, int start, int freeEnd, int pos) {
		// Stops any playback of the previous page before its hotspot views are replaced.
		stop();
		this.configs = new ArrayList<DialogButtonConfig>(configs);
		this.srcPath = srcPath;
		this.startPage = start;
		this.freeEndPage = freeEnd;
		this.position = pos;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the image bounds are decoded, not the pixels, to get the size that the hotspot
		// coordinates refer to.
		options.inJustDecodeBounds = true;
		// The image name is "page" plus the page number padded to three digits: for example, start
		// 1 and pos 4 give page005, which is looked up under srcPath with a .jpg suffix.
		String imgPath = FileOperate.getFilePathBySuffix(srcPath + "page" + String.format("%03d", start + pos), ".jpg");
		if (imgPath != null) {
			try {
				InputStream in = new FileInputStream(imgPath);
				try {
					BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "page image: " + imgPath, e);
			}
		}
		// If no image was found or decoding failed, these values are not positive, and scaleX and
		// scaleY then fall back to a scale of 1.
		imageWidth = options.outWidth;
		imageHeight = options.outHeight;
		removeAllViews();
		for (int i = 0; i < this.configs.size(); i++) {
			final int index = i;
			View hotspot = new View(getContext());
			hotspot.setBackgroundResource(R.drawable.selector_diandu_hotspot);
			hotspot.setContentDescription(this.configs.get(i).getText());
			hotspot.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a hotspot plays only that sentence and ends continuous reading.
					continuous = false;
					play(index);
				}
			});
			addView(hotspot);
		}
		// Visibility is reported here only when the view already has a parent; otherwise
		// onAttachedToWindow reports it.
		if (listener != null && getParent() != null) {
			listener.changePlayBtnVisiable(this.configs.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void setPageOperateListener(PageOperateListener listener) {
		this.listener = listener;
	}

	public int getPage() {
		return startPage + position;
	}

	public boolean isPlaying() {
		return playingIndex >= 0;
	}

	/**
	 * 连读：从第一个热区开始依次播放本页
	 */
	public void playAll() {
		// A page without hotspots asks for a page turn straight away, so continuous reading moves
		// past it.
		if (configs.size() == 0) {
			if (listener != null) {
				listener.TurnPage();
			}
			return;
		}
		continuous = true;
		if (listener != null) {
			// Page swiping stays blocked for the whole continuous read; stop turns it back on.
			listener.setPageTouchable(false);
		}
		play(0);
	}

	private void play(int index) {
		// Pages past the free range make no sound. For example, startPage 1 and position 5 give
		// page 6, which with freeEndPage 5 shows the purchase tip instead.
		if (getPage() > freeEndPage) {
			continuous = false;
			if (listener != null) {
				listener.setPageTouchable(true);
				listener.setPurchaseTips();
			}
			return;
		}
		// Only one MediaPlayer exists at a time; the old one is released before a new one is
		// created.
		releasePlayer();
		DialogButtonConfig config = configs.get(index);
		try {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(srcPath + config.getSoundFilePath());
			// prepare is synchronous, so the file is loaded on the calling thread before start is
			// called.
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(TAG, "play: " + srcPath + config.getSoundFilePath(), e);
			// Any failure to open or start the sound ends playback, including continuous reading,
			// and is reported as an interruption.
			stop();
			if (listener != null) {
				listener.onInterrupt();
			}
			return;
		}
		// The hotspot is marked selected, and playingIndex is set, only after playback has
		// started.
		setSelectedHotspot(index);
		if (listener != null) {
			listener.changePlayBtnState(true);
			if (config.getText() != null && config.getText().length() > 0) {
				listener.setFuduTips(config.getText(), index);
				listener.displayTranslate(View.VISIBLE);
			} else {
				listener.displayTranslate(View.GONE);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// playingIndex still holds the hotspot that just finished, so next is the hotspot after
		// it.
		int next = playingIndex + 1;
		if (continuous && next < configs.size()) {
			play(next);
		} else if (continuous) {
			// The last hotspot of a continuous read has finished, so playback stops and the
			// listener is asked to turn the page.
			stop();
			if (listener != null) {
				listener.TurnPage();
			}
		} else {
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		if (listener != null) {
			listener.onInterrupt();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * 停止播放（翻页、离开页面时）
	 */
	public void stop() {
		// Captured before the state is reset, so the listener callbacks fire only if a sound was
		// playing or continuous reading was on. Calling stop again does nothing visible.
		boolean wasPlaying = isPlaying() || continuous;
		continuous = false;
		releasePlayer();
		setSelectedHotspot(-1);
		if (wasPlaying && listener != null) {
			listener.changePlayBtnState(false);
			listener.displayTranslate(View.GONE);
			listener.setPageTouchable(true);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Selects only the child at index, and -1 clears every selection. This also sets playingIndex,
	 * which isPlaying reads.
	 */
	private void setSelectedHotspot(int index) {
		playingIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.changePlayBtnVisiable(configs.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window always stops playback and releases the player.
		stop();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		float sx = scaleX(width), sy = scaleY(height);
		// Each child is sized exactly to its config rectangle scaled to this view. For example,
		// image width 1000 and view width 500 give sx 0.5, so left 20 and right 300 make a hotspot
		// 140 pixels wide.
		for (int i = 0; i < getChildCount() && i < configs.size(); i++) {
			DialogButtonConfig config = configs.get(i);
			int w = (int) ((config.getRight() - config.getLeft()) * sx);
			int h = (int) ((config.getBottom() - config.getTop()) * sy);
			// A rectangle whose right is before its left, or whose bottom is above its top,
			// measures as zero size.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(w, 0), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		float sx = scaleX(width), sy = scaleY(height);
		for (int i = 0; i < getChildCount() && i < configs.size(); i++) {
			DialogButtonConfig config = configs.get(i);
			// Positions use the same scale, so with sx 0.5 the hotspot above spans x 10 to 150.
			getChildAt(i).layout((int) (config.getLeft() * sx), (int) (config.getTop() * sy),
					(int) (config.getRight() * sx), (int) (config.getBottom() * sy));
		}
	}

	/** 页面图片铺满本视图，热区坐标按同样比例缩放；图片大小未知时不缩放 */
	private float scaleX(int width) {
		return imageWidth > 0 ? width / (float) imageWidth : 1f;
	}

	private float scaleY(int height) {
		return imageHeight > 0 ? height / (float) imageHeight : 1f;
	}

	/**
	 * 页面操作回调，由点读界面实现
	 */
	public interface PageOperateListener {
		/** 播放被打断（声音无法播放） */
		void onInterrupt();

		/** 连读读完本页，翻到下一页 */
		void TurnPage();

		/** 播放按钮状态：是否正在播放 */
		void changePlayBtnState(boolean isPlaying);

		/** 播放按钮是否可见（本页没有热区时隐藏） */
		void changePlayBtnVisiable(int visiable);

		/** 是否允许翻页（连读时不允许） */
		void setPageTouchable(boolean touchable);

		/** 显示或隐藏当前句子的提示 */
		void displayTranslate(int type);

		/** 当前句子的内容，type 为热区序号 */
		void setFuduTips(String text, int type);

		/** 本页未购买，提示购买 */
		void setPurchaseTips();
	}
}
