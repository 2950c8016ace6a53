/*
 * Do-nothing implementation of the nineoldandroids Animator.AnimatorListener, so callers can
 * subclass it and override only the callbacks they need.
 */
package com.king.sysclearning.module;

import com.nineoldandroids.animation.Animator;

/**
 * 动画监听的空实现，按需重写其中的方法
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

	public SimpleAnimatorListener() {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
