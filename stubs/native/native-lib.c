/* Stand-in for libnative-lib.so, which MakeHeadActivity loads: an empty JNI library built for the
   host JVM, so that System.loadLibrary("native-lib") succeeds. The app declares no native methods. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
