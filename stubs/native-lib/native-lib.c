/*
 * Stand-in for the app's missing native library libnative-lib.so (utils/StringUtils loads it).
 * getNativeKey() returns the value of the setting NATIVE_KEY (an environment variable), or ""
 * when it is unset. No key is written here.
 */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL
Java_ru_galtavan_android_utils_StringUtils_getNativeKey(JNIEnv *env, jclass cls) {
    const char *key = getenv("NATIVE_KEY");
    return (*env)->NewStringUTF(env, key ? key : "");
}
