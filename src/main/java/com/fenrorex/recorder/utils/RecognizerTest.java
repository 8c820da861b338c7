/*
 * Wraps a RecognizerModel for speech recognition on audio that the caller pushes in, and relays
 * results to an IRecognizerCallback. start builds a fresh model each time, with session, language,
 * provider, vadEos 1000 and the three callbacks, then starts it. writeAudio passes bytes in and
 * stop halts the model. Final and interim texts go to the caller's callback, while errors and
 * encoded-file paths are only logged. mIsStart tracks whether start has run without a later stop.
 */
package com.fenrorex.recorder.utils;

import android.content.Context;
import android.os.Environment;

import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.recognizer.ICallback;
import com.fenrorex.model.ai.recognizer.IInterimCallback;
import com.fenrorex.model.ai.recognizer.IVolumeCallback;
import com.fenrorex.model.ai.recognizer.InterimResult;
import com.fenrorex.model.ai.recognizer.RecognizerModel;
import com.fenrorex.model.ai.recognizer.RecognizerReply;
import com.fenrorex.recorder.callback.IRecognizerCallback;

public class RecognizerTest {


    private int mVolumeIndex = 0;
    /**
     * Set by start and cleared by stop only when a model exists.
     */
    private boolean mIsStart = false;

    private static String AUDIO_PATH = "";
    private Context mContext;
    private RecognizerModel mModel;
    private IRecognizerCallback mCallback;

    private IVolumeCallback mVolumeCallback = new IVolumeCallback() {
        @Override
        public void onVolume(int volume) {
        }
    };

    private IInterimCallback interimCallback = new IInterimCallback() {
        @Override
        public void onInterimResult(InterimResult result) {
            Logger.i("interim result : " + result);
            mCallback.onInterimResult(result.getResultText());
        }
    };

    private ICallback recognizerCallback = new ICallback() {
        @Override
        public void onResult(RecognizerReply reply) {
            Logger.i("recognizer result : " + reply);
            // Dropped when no caller callback is set.
            if (mCallback != null) mCallback.onResult(reply);
        }

        @Override
        public void onEncodeFile(String filePath) {
            Logger.i("recognizer file : " + filePath);
        }

        @Override
        public void onError(int code) {
            Logger.w("recognizer error : " + code);
        }
    };

    public RecognizerTest(Context context, IRecognizerCallback callback){
        // The path is static, so each new instance overwrites it for all instances; the timestamp
        // gives each instance its own file name.
        AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fenrorex/" + System.currentTimeMillis() + ".aac";
        mContext = context;
        mCallback = callback;
    }

    public void init(int langId, int session){
         // Builds a model without vadEos, provider or volume callback and does not start it; a
         // later start replaces this model.
         mModel = RecognizerModel.Companion.creator(mContext).session(session).langId(langId).recognizerMode(1).setOnceReply(false).useExternalAudio(true).callback(recognizerCallback).interimCallback(interimCallback).build();

    }

    public void update(int ndx){
        // Does nothing before init or start has built a model.
        if (mModel != null) mModel.update(ndx);
    }

    public void start(int langId, int session, long start, int provider){
        // Each call builds a new model, so any earlier model, including one from init, stops being
        // referenced here.
        mModel = RecognizerModel.Companion.creator(mContext).session(session).langId(langId).recognizerMode(1).vadEos(1000).setDefaultProvider(provider).setOnceReply(false).useExternalAudio(true).callback(recognizerCallback).interimCallback(interimCallback).volumeCallback(mVolumeCallback).build();
        mModel.start(start);
        mIsStart = true;
    }
    public void stop(){
        if (mModel != null) {
            mIsStart = false;
            mModel.stop();
        }
    }

    public boolean getRecognizeStatus(){
        return mIsStart;
    }

    public void writeAudio(byte[] data){
        // Audio given before a model exists is silently discarded.
        if (mModel != null)
        mModel.putAudio(data);
    }

    public void destroy(){

    }
}
