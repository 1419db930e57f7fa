/*
 * support_hw: native side of com.games.gp.sdks.Support.
 *
 * post2(url, params) merges the device's basic params (BasicParams.getBasicParams, through
 * Support.concatJson) into params, posts them as JSON to url through java.net.HttpURLConnection
 * (so the JVM's own proxy and https trust settings apply) and returns the reply body; "" on any
 * failure. Only post2 has a caller, so it is the only method written.
 */
#include <jni.h>
#include <stdarg.h>

#define TIMEOUT_MS 15000

/* Clears a pending Java exception; returns 1 if there was one. */
static int failed(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    return 0;
}

static jobject call_obj(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) return NULL;
    va_list ap;
    va_start(ap, sig);
    jobject r = (*env)->CallObjectMethodV(env, o, m, ap);
    va_end(ap);
    return r;
}

static void call_void(JNIEnv *env, jobject o, const char *name, const char *sig, ...) {
    jclass c = (*env)->GetObjectClass(env, o);
    jmethodID m = (*env)->GetMethodID(env, c, name, sig);
    if (m == NULL) return;
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, o, m, ap);
    va_end(ap);
}

static void merge_basic_params(JNIEnv *env, jobject params) {
    jclass basic = (*env)->FindClass(env, "com/games/gp/sdks/account/BasicParams");
    if (failed(env) || basic == NULL) return;
    jmethodID get = (*env)->GetStaticMethodID(env, basic, "getBasicParams", "()Lorg/json/JSONObject;");
    if (failed(env) || get == NULL) return;
    jobject src = (*env)->CallStaticObjectMethod(env, basic, get);
    if (failed(env) || src == NULL) return;
    jclass support = (*env)->FindClass(env, "com/games/gp/sdks/Support");
    if (failed(env) || support == NULL) return;
    jmethodID concat = (*env)->GetStaticMethodID(env, support, "concatJson",
            "(Lorg/json/JSONObject;Lorg/json/JSONObject;)V");
    if (failed(env) || concat == NULL) return;
    (*env)->CallStaticVoidMethod(env, support, concat, params, src);
    failed(env);
}

static jstring post(JNIEnv *env, jstring url, jstring body) {
    jclass urlClass = (*env)->FindClass(env, "java/net/URL");
    if (urlClass == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, urlClass, "<init>", "(Ljava/lang/String;)V");
    jobject u = (*env)->NewObject(env, urlClass, init, url);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject conn = call_obj(env, u, "openConnection", "()Ljava/net/URLConnection;");
    if ((*env)->ExceptionCheck(env) || conn == NULL) return NULL;

    call_void(env, conn, "setRequestMethod", "(Ljava/lang/String;)V", (*env)->NewStringUTF(env, "POST"));
    call_void(env, conn, "setDoOutput", "(Z)V", JNI_TRUE);
    call_void(env, conn, "setConnectTimeout", "(I)V", TIMEOUT_MS);
    call_void(env, conn, "setReadTimeout", "(I)V", TIMEOUT_MS);
    call_void(env, conn, "setRequestProperty", "(Ljava/lang/String;Ljava/lang/String;)V",
              (*env)->NewStringUTF(env, "Content-Type"),
              (*env)->NewStringUTF(env, "application/json; charset=utf-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;

    jstring utf8 = (*env)->NewStringUTF(env, "UTF-8");
    jobject bytes = call_obj(env, body, "getBytes", "(Ljava/lang/String;)[B", utf8);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject out = call_obj(env, conn, "getOutputStream", "()Ljava/io/OutputStream;");
    if ((*env)->ExceptionCheck(env)) return NULL;
    call_void(env, out, "write", "([B)V", bytes);
    call_void(env, out, "close", "()V");
    if ((*env)->ExceptionCheck(env)) return NULL;

    jclass hc = (*env)->GetObjectClass(env, conn);
    jmethodID code = (*env)->GetMethodID(env, hc, "getResponseCode", "()I");
    jint status = (*env)->CallIntMethod(env, conn, code);
    if ((*env)->ExceptionCheck(env) || status != 200) {
        call_void(env, conn, "disconnect", "()V");
        return NULL;
    }
    jobject in = call_obj(env, conn, "getInputStream", "()Ljava/io/InputStream;");
    if ((*env)->ExceptionCheck(env)) return NULL;
    jobject all = call_obj(env, in, "readAllBytes", "()[B");
    call_void(env, in, "close", "()V");
    call_void(env, conn, "disconnect", "()V");
    if ((*env)->ExceptionCheck(env)) return NULL;

    jclass strClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID strInit = (*env)->GetMethodID(env, strClass, "<init>", "([BLjava/lang/String;)V");
    return (jstring) (*env)->NewObject(env, strClass, strInit, all, utf8);
}

JNIEXPORT jstring JNICALL
Java_com_games_gp_sdks_Support_post2(JNIEnv *env, jobject thiz, jstring url, jobject params) {
    jstring result = NULL;
    if (url != NULL && params != NULL) {
        merge_basic_params(env, params);
        jstring body = (jstring) call_obj(env, params, "toString", "()Ljava/lang/String;");
        if (!failed(env) && body != NULL) {
            result = post(env, url, body);
        }
    }
    if (failed(env) || result == NULL) {
        result = (*env)->NewStringUTF(env, "");
    }
    return result;
}
