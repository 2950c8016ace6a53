/*
 * Mixes a background PCM file with a list of recorded PCM clips into one MP3 file, and starts
 * music decoding off the main thread. BeginComposeAudio runs ComposeAudio on an RxJava io thread.
 * ComposeAudio reads the background in step with each clip, scales and mixes 16-bit samples, and
 * feeds them to the static LameUtil encoder, which is set up once per composition and closed at
 * the end. Progress, success and failure reach the caller only through ComposeAudioInterface
 * callbacks posted to the main looper, and never through the Rx subscriber. DecodeMusicFile hands
 * a file to the DecodeEngine singleton on an io thread.
 */
package com.king.sysclearning.dub.utils;

import android.os.Handler;
import android.os.Looper;

import com.Tool.Function.CommonFunction;
import com.Tool.Function.FileFunction;
import com.Tool.Function.LogFunction;
import com.Tool.Global.Variable;
import com.czt.mp3recorder.util.LameUtil;
import com.king.sysclearning.dub.Bean.VoiceItemBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zty.composeaudio.Tool.Decode.DecodeEngine;
import zty.composeaudio.Tool.Interface.ComposeAudioInterface;
import zty.composeaudio.Tool.Interface.DecodeOperateInterface;

public class AudioFunction {


    //合成配音音频的方法
    public static void BeginComposeAudio( final List<VoiceItemBean.TlackBean> tlackBeans,
                                                  final String bgAudioFilePath,
                                                  final String composeAudioFilePath,
                                                  final boolean deleteSource,
                                                  final float dialogAudioWeight,
                                                  final float bgAudioWeight,
                                                  final ComposeAudioInterface composeAudioInterface) {

        // The observable emits nothing and its subscriber callbacks are empty, so the caller
        // learns the outcome only from composeAudioInterface. The call returns at once while
        // composing goes on under Schedulers.io().
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                ComposeAudio(tlackBeans,bgAudioFilePath,composeAudioFilePath,deleteSource,dialogAudioWeight,bgAudioWeight,composeAudioInterface);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String string) {
            }
        });
    }


    //合成配音音频
    public static void ComposeAudio( List<VoiceItemBean.TlackBean> tlackBeans,
                                        String bgAudioFilePath,
                                        String composeAudioFilePath,
                                        boolean deleteSource,
                                        float dialogAudioWeight,
                                        float bgAudioWeight,
                                        final ComposeAudioInterface composeAudioInterface) {

        //判断音频文件是否读取完毕
        boolean[] isFinishArray = new boolean[tlackBeans.size()];
        // Set once the background stream reports end of stream. It is shared by every clip, so
        // after it turns true no later clip gets a background-only phase.
        boolean isBgRead = false;

        //记录每次录音读取的字节
        int[] getNumber = new int[tlackBeans.size()];

        //读取长度
        int haveLength = 0;

        //编码byte数组
        byte[] mp3buf = new byte[8480];

        //待编码的short数组
        short[] readBuffer = new short[512];

        // Callbacks are posted to the main looper because this method runs on a worker thread when
        // it is started from BeginComposeAudio.
        final Handler handler = new Handler(Looper.getMainLooper());

        //获取到合成的bg背景音频PcmInputStream
        FileInputStream pcmInputStream = FileFunction.GetFileInputStreamFromFile(bgAudioFilePath);

        //获取到合成的音频输出流
        FileOutputStream composePcmOutputStream = FileFunction.GetFileOutputStreamFromFile(composeAudioFilePath);

        //初始化lame对象
        LameUtil.init(44100,1,44100,128,7);

        // Clips are handled in list order against one running count, haveLength, which advances
        // with each background read. A clip whose offset is already at or behind haveLength gets
        // no background-only phase and starts mixing at the current position. With an empty list
        // this loop never runs and no background audio is encoded.
        for (int position = 0; position < tlackBeans.size(); position++) {

            //获取当前录音配置
            VoiceItemBean.TlackBean dialogRecordConfig = tlackBeans.get(position);

            //获取到配音音频的PcmInputStream
            FileInputStream recordPcmInputStream = FileFunction.GetFileInputStreamFromFile(dialogRecordConfig.getDecodeUrl());
            try {

                // Background-only phase: copies the background, scaled by bgAudioWeight, until
                // haveLength reaches this clip's getAudioOffset. The offset is counted in bytes of
                // the background stream.
                while (!isBgRead) {

                    //已到达录音起始偏移，停止单独合成背景音频
                    if ((dialogRecordConfig.getAudioOffset() - haveLength) <= 0) {
                        break;
                    }

                    byte[] readByte;
                    // Chunks are capped at 1024 bytes, which is 512 16-bit samples and fills
                    // readBuffer exactly, and the last chunk is cut to land on the offset.
                    // Example: an offset of 3000 from haveLength 0 reads 1024, 1024, then 952
                    // bytes, leaving haveLength at 3000.
                    if((dialogRecordConfig.getAudioOffset() - haveLength) > 1024){
                        readByte = new byte[1024];

                    }else{
                        readByte = new byte[dialogRecordConfig.getAudioOffset() - haveLength];
                    }

                    //从背景音频中读取一段
                    int bgResult = pcmInputStream.read(readByte);

                    haveLength = haveLength + bgResult;

                    //将bg音频数据乘上权重加入合成序列
                    for (int k = 0; k < (bgResult) / 2; ++k) {

                        //转换Short
                        short result_1 = CommonFunction.GetShort(readByte[2 * k], readByte[2 * k + 1], Variable.isBigEnding);


                        //加上权重，获得结果
                        result_1 = (short) (result_1 * bgAudioWeight);

                        readBuffer[k] = result_1;
                    }

                    //说明背景音频读到头了
                    if (bgResult < 0) {
                        isBgRead = true;
                        //为了使循环跳出
                        break;
                    }

                    // The division drops an odd trailing byte, and a chunk with no whole sample is
                    // not passed to the encoder.
                    if (bgResult / 2 > 0) {

                        //编码MP3
                        final int encodedSize = LameUtil.encode(readBuffer, readBuffer, bgResult / 2, mp3buf);

                        // The encoder may hold input back and return 0 bytes for a chunk; those
                        // frames come out in later calls or in the final flush.
                        if (encodedSize > 0) {
                            //写入到文件中
                            composePcmOutputStream.write(mp3buf, 0, encodedSize);
                        }
                    }
                }

                // Posted once per clip after its background-only phase, with the fixed value 20,
                // so it does not grow with the number of clips.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if(composeAudioInterface != null){
                            composeAudioInterface.updateComposeProgress(20);
                        }
                    }
                });

                //已到达当前录音起点，开始同时读取背景音频与录音音频进行合成，这里也保不齐有一边读到头了
                while (!isFinishArray[position] || !isBgRead) {

                    //已到达当前录音的结束位置
                    if((dialogRecordConfig.getEndOffset() - haveLength) <= 0){
                        //为了结束循环
                        isFinishArray[position] = true;

                        //最后一段录音结束后，继续读取剩余的背景音频
                        if (position == isFinishArray.length - 1 && !isBgRead) {
                            // Last clip only: drains the rest of the background in 1024-byte
                            // chunks so the output runs to the background's end. Earlier clips
                            // leave the background for the next clip's phases.
                            while (!isBgRead) {

                                byte[] readByte = new byte[1024];

                                //从背景音频中读取一段
                                int bgResult = pcmInputStream.read(readByte);

                                haveLength = haveLength + bgResult;

                                //说明背景音频读到头了
                                if (bgResult < 0) {
                                    isBgRead = true;
                                }

                                //将bg音频数据乘上权重加入合成序列
                                for (int k = 0; k < (bgResult) / 2; ++k) {

                                    //转换Short
                                    short result_1 = CommonFunction.GetShort(readByte[2 * k], readByte[2 * k + 1], Variable.isBigEnding);


                                    //加上权重，获得结果
                                    result_1 = (short) (result_1 * bgAudioWeight);

                                    readBuffer[k] = result_1;
                                }

                                if (bgResult / 2 > 0) {

                                    //编码MP3
                                    final int encodedSize = LameUtil.encode(readBuffer, readBuffer, bgResult / 2, mp3buf);

                                    if (encodedSize > 0) {
                                        //写入到文件中
                                        composePcmOutputStream.write(mp3buf, 0, encodedSize);
                                    }
                                }
                            }
                        }
                        // The mixing loop's flag for this clip is set only just before this break
                        // and the one at the recording's end, so the loop exits only through these
                        // breaks or an exception.
                        break;
                    }

                    byte[] recordByte;
                    // Reads up to 1024 bytes of the clip but never past getEndOffset. Example:
                    // endOffset 5000 with haveLength 4024 reads at most 976 bytes.
                    if((dialogRecordConfig.getEndOffset() - haveLength) > 1024){
                        recordByte = new byte[1024];
                    }else{
                        recordByte = new byte[dialogRecordConfig.getEndOffset() - haveLength];
                    }

                    //从录音音频中读取一段，如果录音长度小于剩余合成长度，返回流状态结束
                    getNumber[position] = recordPcmInputStream.read(recordByte);
                    //录音已到达结尾
                    if (getNumber[position] < 0) {
                        // The clip ended before getEndOffset, and the same background drain
                        // follows when this is the last clip.
                        isFinishArray[position] = true;

                        //最后一段录音结束后，继续读取剩余的背景音频
                        if(position == isFinishArray.length - 1 && !isBgRead){
                            while (!isBgRead) {

                                byte[] readByte = new byte[1024];

                                //从背景音频中读取一段
                                int bgResult = pcmInputStream.read(readByte);

                                haveLength = haveLength + bgResult;

                                //说明背景音频读到头了
                                if (bgResult < 0) {
                                    isBgRead = true;
                                }

                                //将bg音频数据乘上权重加入合成序列
                                for (int k = 0; k < (bgResult) / 2; ++k) {

                                    //转换Short
                                    short result_1 = CommonFunction.GetShort(readByte[2 * k], readByte[2 * k + 1], Variable.isBigEnding);


                                    //加上权重，获得结果
                                    result_1 = (short) (result_1 * bgAudioWeight);

                                    readBuffer[k] = result_1;
                                }

                                if (bgResult / 2 > 0) {

                                    //编码MP3
                                    final int encodedSize = LameUtil.encode(readBuffer, readBuffer, bgResult / 2, mp3buf);

                                    if (encodedSize > 0) {
                                        //写入到文件中
                                        composePcmOutputStream.write(mp3buf, 0, encodedSize);
                                    }
                                }
                            }
                        }

                        break;
                    }


                    //读取背景音频
                    byte[] bgByte = new byte[getNumber[position]];
                    // Reads exactly as many background bytes as the clip just gave, so both chunks
                    // cover the same span and haveLength stays in step with the clip.
                    int bgResult = pcmInputStream.read(bgByte);

                    haveLength = haveLength + bgResult;

                    // If the background returns fewer bytes, only the overlapping part is mixed
                    // and encoded.
                    int lengthInt = Math.min(getNumber[position], bgResult);

                    //说明背景音频读到头了
                    if (bgResult < 0) {
                        isBgRead = true;
                    }

                    // WeightShort combines one clip sample and one background sample, each built
                    // from two bytes in Variable.isBigEnding order, using the two weights.
                    for (int k = 0; k < lengthInt / 2; ++k) {
                        //转换Short
                        short result_1 = CommonFunction.WeightShort(recordByte[2 * k], recordByte[2 * k + 1], bgByte[2 * k], bgByte[2 * k + 1], dialogAudioWeight, bgAudioWeight, Variable.isBigEnding);


                        readBuffer[k] = result_1;
                    }

                    if (lengthInt / 2 > 0) {

                        //编码MP3
                        final int encodedSize = LameUtil.encode(readBuffer, readBuffer, lengthInt / 2, mp3buf);

                        if (encodedSize > 0) {
                            //写入到文件中
                            composePcmOutputStream.write(mp3buf, 0, encodedSize);
                        }
                    }

                }

            } catch (Exception e) {
                // Any failure ends composition here: the streams and the encoder are closed,
                // composeFail is posted and the flush and delete steps below are skipped.
                LogFunction.error("ComposeAudio异常", e);
                e.printStackTrace();
                // The clip, background and output streams are closed in turn. A failure closing
                // one is logged, and the rest are still closed.
                for (java.io.Closeable stream : new java.io.Closeable[] {recordPcmInputStream, pcmInputStream, composePcmOutputStream}) {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                    } catch (IOException e1) {
                        LogFunction.error("关闭合成音频流异常", e1);
                    }
                }
                // Released here as well, because the return skips the encoder close on the normal
                // path.
                LameUtil.close();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if(composeAudioInterface != null){
                            composeAudioInterface.composeFail();
                        }
                    }
                });

                return;
            }


            //关闭某一段的输入流
            try {
                // Each clip's stream is closed before the next clip opens its own, while the
                // background and output streams stay open across clips.
                recordPcmInputStream.close();
            } catch (IOException e) {
                LogFunction.error("关闭合成输入音频流异常", e);
            }
        }

        // 50 is posted once, after every clip has been mixed, and success or failure follows after
        // the flush.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(composeAudioInterface != null){
                    composeAudioInterface.updateComposeProgress(50);
                }
            }
        });

        //最后的flush，将全部内容写入文件中
        boolean isFlushed = false;
        try {
            // Flush writes out the MP3 data the encoder still holds, so the tail of the audio
            // reaches the file.
            int flushResult = LameUtil.flush(mp3buf);
            if(flushResult > 0){
                composePcmOutputStream.write(mp3buf,0,flushResult);
            }
            // Set only after the flush and its write both succeed, and it decides between
            // composeSuccess and composeFail below.
            isFlushed = true;
        } catch (Exception e) {
            LogFunction.error("释放ComposeAudio LameUtil异常",e);
        }finally {
            try {
                composePcmOutputStream.close();
            } catch (Exception e) {
                LogFunction.error("关闭合成输出音频流异常",e);
            }
            // Closed in finally, so the encoder is released even when flushing fails.
            LameUtil.close();
        }


        //是否要删除合成所用到的文件及资源
        if (deleteSource) {

            //移除所有录音的解码文件
            for (VoiceItemBean.TlackBean dialogRecordConfig : tlackBeans) {
                //只是移除解码后文件
                FileFunction.DeleteFile(dialogRecordConfig.getDecodeUrl());
            }

            //移除bg合成文件
            FileFunction.DeleteFile(bgAudioFilePath);

        }


        // On the normal path the background stream is closed only here, after any deletion of its
        // file.
        try {
            pcmInputStream.close();
        } catch (IOException e) {
            LogFunction.error("关闭合成输入音频流异常", e);
        }

        // A failed flush or write posts composeFail instead, since the file may be cut short.
        final boolean isComposed = isFlushed;
        handler.post(new Runnable() {
            @Override
            public void run() {

                if(composeAudioInterface != null){
                    if (isComposed) {
                        composeAudioInterface.composeSuccess();
                    } else {
                        composeAudioInterface.composeFail();
                    }
                }
            }
        });

    }

    //解码音频的方法
    public static void DecodeMusicFile(final String musicFileUrl, final String decodeFileUrl,final DecodeOperateInterface decodeOperateInterface) {

        // Decoding runs on an io thread, and its outcome reaches the caller through
        // decodeOperateInterface from DecodeEngine. Exceptions routed to this subscriber's onError
        // are only logged.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                DecodeEngine.getInstance().beginDecodeMusicFile(musicFileUrl,decodeFileUrl,decodeOperateInterface);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogFunction.error("异常观察",e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(String string) {

            }
        });


    }

}
