package com.king.sysclearning.application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's SoLoader can't find native libraries here, so it is put
 * in test mode before the app's own onCreate runs. Robolectric picks this class by its name.
 * Fresco is then set up again without its native code (Java memory chunks and transcoder), so that
 * its images decode on this host.
 */
public class TestSysApplication extends SysApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
		Fresco.shutDown();
		ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
		config.experiment().setNativeCodeDisabled(true);
		Fresco.initialize(this, config.build());
	}
}
