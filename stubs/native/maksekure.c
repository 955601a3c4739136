/*
 * Stand-in for the native library MakSekure, which holds the ad server's base URL of the real
 * app. This one returns the value of the setting MAKSEKURE_ADS_URL (an environment variable that
 * points at the ad-server stand-in on this machine), with a '/' added when it lacks one.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_crystal_photo_frame_dreamcastle_MitUtils_LoadMakSekure_MitAdsService(JNIEnv *env, jobject self)
{
    const char *url = getenv("MAKSEKURE_ADS_URL");
    char buf[1024];
    size_t n;

    if (url == NULL) {
        url = "";
    }
    n = strlen(url);
    if (n > sizeof(buf) - 2) {
        n = sizeof(buf) - 2;
    }
    memcpy(buf, url, n);
    if (n == 0 || buf[n - 1] != '/') {
        buf[n++] = '/';
    }
    buf[n] = '\0';
    return (*env)->NewStringUTF(env, buf);
}
