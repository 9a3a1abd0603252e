/* Native half of com.games.gp.sdks.Support: printI/printE hand the message to android.util.Log. */
#include <jni.h>

static void log_to(JNIEnv *env, const char *method, jstring tag, jstring msg) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) return;
    jmethodID m = (*env)->GetStaticMethodID(env, log, method, "(Ljava/lang/String;Ljava/lang/String;)I");
    if (m != NULL) (*env)->CallStaticIntMethod(env, log, m, tag, msg);
}

JNIEXPORT void JNICALL Java_com_games_gp_sdks_Support_printI(JNIEnv *env, jclass cls, jstring tag, jstring msg) {
    log_to(env, "i", tag, msg);
}

JNIEXPORT void JNICALL Java_com_games_gp_sdks_Support_printE(JNIEnv *env, jclass cls, jstring tag, jstring msg) {
    log_to(env, "e", tag, msg);
}
