/*
 * Stand-in for the device's libLameJNI, not the real library: hands 16-bit PCM on to Debian's
 * libmp3lame (constant bit rate; init's third value is the bit rate in kbit/s, as EncodeMP3 passes
 * it). Each LameJNI object has its own encoder. Only the natives that
 * com.fenrorex.device.jni.LameJNI declares.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <lame/lame.h>

#define ENCODERS 64

static struct {
    jweak owner;
    lame_global_flags *lame;
} encoders[ENCODERS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* The slot of this object's encoder, or -1. With self NULL: a free slot (or one whose owner is gone). */
static int slotOf(JNIEnv *env, jobject self) {
    for (int i = 0; i < ENCODERS; i++) {
        if (self != NULL ? encoders[i].lame != NULL && (*env)->IsSameObject(env, encoders[i].owner, self)
                : encoders[i].lame == NULL || (*env)->IsSameObject(env, encoders[i].owner, NULL)) {
            return i;
        }
    }
    return -1;
}

static lame_global_flags *take(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int slot = slotOf(env, self);
    lame_global_flags *lame = slot < 0 ? NULL : encoders[slot].lame;
    if (slot >= 0) {
        (*env)->DeleteWeakGlobalRef(env, encoders[slot].owner);
        encoders[slot].lame = NULL;
    }
    pthread_mutex_unlock(&lock);
    return lame;
}

static lame_global_flags *find(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int slot = slotOf(env, self);
    pthread_mutex_unlock(&lock);
    return slot < 0 ? NULL : encoders[slot].lame;
}

JNIEXPORT void JNICALL Java_com_fenrorex_device_jni_LameJNI_destroy(JNIEnv *env, jobject self) {
    lame_global_flags *lame = take(env, self);
    if (lame != NULL) {
        lame_close(lame);
    }
}

JNIEXPORT void JNICALL Java_com_fenrorex_device_jni_LameJNI_init(JNIEnv *env, jobject self,
        jint numChannels, jint sampleRate, jint bitRate) {
    Java_com_fenrorex_device_jni_LameJNI_destroy(env, self);
    lame_global_flags *lame = lame_init();
    lame_set_num_channels(lame, numChannels);
    lame_set_in_samplerate(lame, sampleRate);
    lame_set_out_samplerate(lame, sampleRate);
    lame_set_mode(lame, numChannels == 1 ? MONO : JOINT_STEREO);
    lame_set_brate(lame, bitRate);
    // The MP3 goes out in pieces and is never rewritten, so no tag frame to fill in later.
    lame_set_bWriteVbrTag(lame, 0);
    if (lame_init_params(lame) < 0) {
        lame_close(lame);
        return;
    }
    pthread_mutex_lock(&lock);
    int slot = slotOf(env, NULL);
    if (slot >= 0) {
        if (encoders[slot].lame != NULL) {
            lame_close(encoders[slot].lame);
            (*env)->DeleteWeakGlobalRef(env, encoders[slot].owner);
        }
        encoders[slot].owner = (*env)->NewWeakGlobalRef(env, self);
        encoders[slot].lame = lame;
    } else {
        lame_close(lame);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jbyteArray JNICALL Java_com_fenrorex_device_jni_LameJNI_encode(JNIEnv *env, jobject self,
        jshortArray rawData, jint size) {
    lame_global_flags *lame = find(env, self);
    if (lame == NULL) {
        return NULL;
    }
    int channels = lame_get_num_channels(lame);
    int frames = size / channels;
    // LAME's own bound for the output of one call.
    int capacity = frames * 5 / 4 + 7200;
    unsigned char *mp3 = malloc(capacity);
    jshort *pcm = (*env)->GetShortArrayElements(env, rawData, NULL);
    int length = channels == 2 ? lame_encode_buffer_interleaved(lame, pcm, frames, mp3, capacity)
            : lame_encode_buffer(lame, pcm, pcm, frames, mp3, capacity);
    (*env)->ReleaseShortArrayElements(env, rawData, pcm, JNI_ABORT);
    jbyteArray result = NULL;
    if (length >= 0) {
        result = (*env)->NewByteArray(env, length);
        (*env)->SetByteArrayRegion(env, result, 0, length, (jbyte *) mp3);
    }
    free(mp3);
    return result;
}
