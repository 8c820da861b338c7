/*
 * Stand-in for the device's libvad-lib, not the real library: a frame holds voice when its mean
 * energy is above a floor; the floor rises with the mode (0 to 3, more aggressive), from an RMS of
 * 200 to 800 in 16-bit samples. Only the native that com.fenrorex.vad.Vad declares.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_fenrorex_vad_Vad_vad(JNIEnv *env, jobject self, jint sampleRate,
        jint mode, jshortArray audioData, jint offset, jint audioDataLength) {
    if (audioDataLength <= 0) {
        return JNI_FALSE;
    }
    jshort *samples = (*env)->GetShortArrayElements(env, audioData, NULL);
    double energy = 0;
    for (int i = offset; i < offset + audioDataLength; i++) {
        energy += (double) samples[i] * samples[i];
    }
    (*env)->ReleaseShortArrayElements(env, audioData, samples, JNI_ABORT);
    double floor = 200.0 * (mode + 1);
    return energy / audioDataLength > floor * floor;
}
