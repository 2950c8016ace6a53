/*
 * Static helpers that each build and start a one-shot ObjectAnimator on a View: a vertical move
 * through given offsets, a rotation between two angles, or a slide in from the right screen edge.
 * Each call creates its own animator, and the view keeps the final value when the animation ends.
 */
package com.king.sysclearning.utils;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 属性动画
 */
public class AnimationUtil {

	/** 每一段位移的时长 */
	private static final long STEP_DURATION = 60;

	/**
	 * 纵向位移，依次经过各个位置（第一个为起点，最后一个为终点），停在终点
	 */
	public static void setTranslationY(View view, float... values) {
		if (view == null || values == null || values.length == 0) {
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", values);
		// Duration grows with the number of segments. For example, five values make four segments,
		// which gives 240 ms. A single value still gets 60 ms.
		animator.setDuration(Math.max(1, values.length - 1) * STEP_DURATION);
		animator.start();
	}

	/**
	 * 旋转，从fromDegrees转到toDegrees，停在终点
	 */
	public static void setRotate(View view, float fromDegrees, float toDegrees) {
		if (view == null) {
			return;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromDegrees, toDegrees);
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * 从屏幕右侧滑入到原位置
	 */
	public static void setTranslationX(View view) {
		if (view == null) {
			return;
		}
		// The slide starts one full screen width to the right, so the view begins off screen
		// whatever its own size.
		float width = view.getResources().getDisplayMetrics().widthPixels;
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", width, 0);
		animator.setDuration(600);
		animator.start();
	}
}
