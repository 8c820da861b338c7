/*
 * Stand-in for the device's libStandardJNI, not the real library: the platform's open, read,
 * write and close on a device node. As DeviceImpl calls it, open takes the open flags
 * (DeviceImpl.FLAGS_*) and the mode, and read takes whether to block. Only the natives that
 * com.fenrorex.device.jni.StandardJNI declares.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

static int showLog = 0;

JNIEXPORT jint JNICALL Java_com_fenrorex_device_jni_StandardJNI_open(JNIEnv *env, jobject self,
        jstring device, jint flags, jint mode) {
    const char *name = (*env)->GetStringUTFChars(env, device, NULL);
    int fd = open(name, flags, mode);
    if (showLog) {
        fprintf(stderr, "StandardJNI open %s: fd %d\n", name, fd);
    }
    (*env)->ReleaseStringUTFChars(env, device, name);
    return fd;
}

JNIEXPORT jint JNICALL Java_com_fenrorex_device_jni_StandardJNI_read(JNIEnv *env, jobject self,
        jint fd, jbyteArray buf, jint bufsize, jboolean isBlock) {
    struct pollfd ready = {fd, POLLIN, 0};
    // Not blocking: nothing waiting to be read gives 0.
    if (!isBlock && poll(&ready, 1, 0) <= 0) {
        return 0;
    }
    jbyte *data = malloc(bufsize);
    int size = read(fd, data, bufsize);
    if (size > 0) {
        (*env)->SetByteArrayRegion(env, buf, 0, size, data);
    }
    free(data);
    return size;
}

JNIEXPORT jint JNICALL Java_com_fenrorex_device_jni_StandardJNI_write(JNIEnv *env, jobject self,
        jint fd, jbyteArray buf) {
    jsize length = (*env)->GetArrayLength(env, buf);
    jbyte *data = (*env)->GetByteArrayElements(env, buf, NULL);
    int size = write(fd, data, length);
    (*env)->ReleaseByteArrayElements(env, buf, data, JNI_ABORT);
    return size;
}

JNIEXPORT jint JNICALL Java_com_fenrorex_device_jni_StandardJNI_close(JNIEnv *env, jobject self, jint fd) {
    if (showLog) {
        fprintf(stderr, "StandardJNI close fd %d\n", fd);
    }
    return close(fd);
}

JNIEXPORT void JNICALL Java_com_fenrorex_device_jni_StandardJNI_showJniLog(JNIEnv *env, jobject self, jboolean isShow) {
    showLog = isShow;
}
