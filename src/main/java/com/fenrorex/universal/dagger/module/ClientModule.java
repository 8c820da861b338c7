/*
 * Supplies the speech, translation, recording and language objects built from one stored context.
 * Recognition, Synthesis and Recorder come back as the same shared INSTANCE on every call.
 * provideTranslate and provideLanguages use the stored context on each call.
 */
package com.fenrorex.universal.dagger.module;

import android.content.Context;
import android.util.SparseArray;

import com.fenrorex.universal.entity.language.Language;
import com.fenrorex.universal.record.Recorder;
import com.fenrorex.universal.speech.Recognition;
import com.fenrorex.universal.speech.Synthesis;
import com.fenrorex.universal.translate.Translate;
import com.fenrorex.universal.utils.ConfigUtils;

/**
 * client module
 */
public class ClientModule {

  private Context appContext;

  public ClientModule(Context appContext) {
    this.appContext = appContext;
  }

  /**
   * provide recognition
   * @return recognition
   */
  public Recognition provideRecognition() {
    return Recognition.INSTANCE;
  }

  /**
   * provide synthesis
   * @return synthesis
   */
  public Synthesis provideSynthesis() {
    return Synthesis.INSTANCE;
  }

  /**
   * provide translate
   * @return translate
   */
  public Translate provideTranslate() {
    // Unlike the other providers, this builds a new Translate object on every call.
    return new Translate(appContext);
  }

  public Recorder provideRecorder() {
    return Recorder.INSTANCE;
  }

  public SparseArray<Language> provideLanguages() {
    // The language table is fetched from ConfigUtils on each call, not cached here.
    return ConfigUtils.INSTANCE.getLanguages(appContext);
  }
}
