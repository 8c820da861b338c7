/*
 * Stand-in for the device's libSerialJNI, not the real library: opens a serial port with the
 * platform's open and termios (raw, the given baud rate, two stop bits when the flag is 2) and
 * closes it. Only the natives that com.fenrorex.device.jni.SerialJNI declares.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <termios.h>
#include <unistd.h>

static int showLog = 0;

static speed_t toSpeed(jint baudrate) {
    switch (baudrate) {
        case 1200: return B1200;
        case 2400: return B2400;
        case 4800: return B4800;
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        case 230400: return B230400;
        case 460800: return B460800;
        case 921600: return B921600;
        default: return B0;
    }
}

JNIEXPORT jobject JNICALL Java_com_fenrorex_device_jni_SerialJNI_open(JNIEnv *env, jclass cls,
        jstring path, jint baudrate, jint flags) {
    speed_t speed = toSpeed(baudrate);
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = speed == B0 ? -1 : open(name, O_RDWR | O_NOCTTY);
    if (showLog) {
        fprintf(stderr, "SerialJNI open %s at %d: fd %d\n", name, baudrate, fd);
    }
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (fd < 0) {
        return NULL;
    }
    struct termios cfg;
    if (tcgetattr(fd, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    cfmakeraw(&cfg);
    cfsetispeed(&cfg, speed);
    cfsetospeed(&cfg, speed);
    cfg.c_cflag |= CLOCAL | CREAD;
    if (flags == 2) {
        cfg.c_cflag |= CSTOPB;
    } else {
        cfg.c_cflag &= ~CSTOPB;
    }
    if (tcsetattr(fd, TCSANOW, &cfg) != 0) {
        close(fd);
        return NULL;
    }
    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject fdObject = (*env)->NewObject(env, fdClass, (*env)->GetMethodID(env, fdClass, "<init>", "()V"));
    (*env)->SetIntField(env, fdObject, (*env)->GetFieldID(env, fdClass, "fd", "I"), fd);
    return fdObject;
}

JNIEXPORT void JNICALL Java_com_fenrorex_device_jni_SerialJNI_close(JNIEnv *env, jobject self) {
    jfieldID fdField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mFD", "Ljava/io/FileDescriptor;");
    jobject fdObject = (*env)->GetObjectField(env, self, fdField);
    if (fdObject == NULL) {
        return;
    }
    jfieldID intField = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, fdObject), "fd", "I");
    int fd = (*env)->GetIntField(env, fdObject, intField);
    // The streams close the same descriptor and mark it -1; then there is nothing left to close.
    if (fd >= 0) {
        close(fd);
        (*env)->SetIntField(env, fdObject, intField, -1);
    }
    if (showLog) {
        fprintf(stderr, "SerialJNI close fd %d\n", fd);
    }
}

JNIEXPORT void JNICALL Java_com_fenrorex_device_jni_SerialJNI_showJniLog(JNIEnv *env, jobject self, jboolean isShow) {
    showLog = isShow;
}
