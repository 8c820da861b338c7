/*
 * Runs text translations through TranslateModel and matches each reply to the time span of the
 * request that produced it. init must run first, because it creates the time map and a property
 * builder bound to the shared callback. Each setTranslateProperty call records the start and end
 * times under the session number, builds a model from that builder and starts it. When a reply
 * arrives, its session selects the stored times, and a TranslateBean with the times, languages and
 * both texts goes to the caller. Errors are forwarded with their code and session.
 */
package com.fenrorex.recorder.utils;

import android.content.Context;
import android.os.Environment;

import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.recognizer.IInterimCallback;
import com.fenrorex.model.ai.recognizer.InterimResult;
import com.fenrorex.model.ai.translate.ICallback;
import com.fenrorex.model.ai.translate.TranslateModel;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.recorder.bean.TimeBean;
import com.fenrorex.recorder.bean.TranslateBean;
import com.fenrorex.recorder.callback.ITranslateCallback;

import java.util.HashMap;

public class TranslateTest {

    /**
     * Keyed by session number. A repeated session overwrites the earlier times, so if session 7 is
     * sent for 0–2000 ms and then 3000–5000 ms, replies for either request carry 3000–5000.
     */
    private HashMap<Integer, TimeBean> mTimeMap;
    private static final String TAG = TranslateTest.class.getSimpleName();

    private TranslateModel.Property mProperty;
    private TranslateModel mModel;
    private Context mContext;
    private ITranslateCallback mCallback;
    private static final String AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fenrorex/stt.mp3";

    public TranslateTest(Context mContext,ITranslateCallback mCallback) {
        this.mContext = mContext;

        this.mCallback = mCallback;
    }


    public void init(){
        // 50 is only an initial capacity; the map grows past it as sessions are added.
        mTimeMap = new HashMap<>(50);

        mProperty = TranslateModel.Companion.creator(mContext)
                .callback(translateCallback);
    }

    public void setTranslateProperty(int srcLangId,int dstLangId,String text,int session,long startTimeMs,long endTimeMs){
        // Recorded before the request starts, so the times are present when the reply arrives.
        mTimeMap.put(session,new TimeBean(startTimeMs,endTimeMs));
        // The same property builder is reused for every request, and only the newest model is kept
        // in mModel, so start and stop act on the latest request.
        mModel =  mProperty.srcLangId(srcLangId).
                dstLangId(dstLangId).
                text(text).
                session(session).
                build();
        mModel.start();
    }


    private ICallback translateCallback = new ICallback() {
        @Override
        public void onResult(TranslateReply reply) {
            Logger.i(TAG,"TranslateReply "+reply.getResultText());
            if (mCallback != null){
                // The reply's session number is the only link back to the request's times.
                TimeBean timeBean = mTimeMap.get(reply.getSession());
                TranslateBean translateBean = new TranslateBean(timeBean.getStartTimeMs(), timeBean.getEndTimeMs(), reply.getDstLangId(),
                        reply.getResultText(), reply.getSrcText(), reply.getSrcLangId(), reply.getSession());
                mCallback.onTranslate(translateBean);
            }
        }

        @Override
        public void onError(int code, int session) {
            Logger.i(TAG,"TranslateReply error "+code);
            // Passes the session along, so the caller can tell which request failed.
            mCallback.onError(code, session);
        }
    };


    private IInterimCallback interimCallback = new IInterimCallback() {
        @Override
        public void onInterimResult(InterimResult result) {
            Logger.i("interim result : " + result);
        }
    };

    public void start(){
        if (mModel != null) {
            mModel.start();
        }
    }

    public void stop(){
        if (mModel != null) {
            mModel.stop();
        }
    }

    public void destroy(){

    }
}
