/*
 * Immutable pair of a word and its score, used in the per-word lists of VoiceItemBean.TlackBean.
 * It is serializable so it can be serialized together with that bean.
 */
package com.king.sysclearning.bean;

import java.io.Serializable;

/**
 * 单词评测结果: 单词文本和 0-10 分的得分
 */
public class WordResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String text;
	private float score;

	public WordResult() {
	}

	public WordResult(String text, float score) {
		this.text = text;
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public float getScore() {
		return score;
	}
}
