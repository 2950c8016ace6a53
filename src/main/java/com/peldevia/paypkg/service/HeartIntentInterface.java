/*
 * A single getter that returns the HeartIntentEntity described in that class.
 */
package com.peldevia.paypkg.service;

/**
 * 由Application实现，为心跳服务提供配置
 */
public interface HeartIntentInterface {
	HeartIntentEntity getHeartIntentEntity();
}
