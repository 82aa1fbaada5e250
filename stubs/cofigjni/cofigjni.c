/*
 * Stand-in for the native library "cofigjni" behind
 * com.pingan.anydoor.common.configure.HFConfigJNI. The real library hides keys; none is made or
 * decoded here: every function answers null. Built by Maven with gcc into
 * target/native/libcofigjni.so (see pom.xml), which tests and the start put on java.library.path.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_pingan_anydoor_common_configure_HFConfigJNI_getWiFiKey(JNIEnv *env, jclass cls, jstring key)
{
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_pingan_anydoor_common_configure_HFConfigJNI_getYZTKey(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_pingan_anydoor_common_configure_HFConfigJNI_getTalkingDataAppId(JNIEnv *env, jclass cls, jstring key)
{
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_pingan_anydoor_common_configure_HFConfigJNI_getPcenterSRAPrikey(JNIEnv *env, jclass cls, jstring key)
{
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_pingan_anydoor_common_configure_HFConfigJNI_getPcenterSRAPubKey(JNIEnv *env, jclass cls, jstring key)
{
    return NULL;
}
