#include <jni.h>
#include <stdint.h>
#include <getopt.h>
#include <iperf_api.h>

// 同 iperf3 -J -c ip -b bandwidth；JSON 结果交给 setSpeedResult 并返回
JNIEXPORT jstring JNICALL
Java_com_valvito_Speedtest_Speedtest_startSpeedtest(JNIEnv *env, jobject thiz, jstring ip, jstring bandwidth) {
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    const char *rate = (*env)->GetStringUTFChars(env, bandwidth, NULL);
    char *argv[] = {"iperf3", "-J", "--logfile", "/dev/null", "-c", (char *) host, "-b", (char *) rate};
    struct iperf_test *test = iperf_new_test();
    iperf_defaults(test);
    optind = 0;
    if (iperf_parse_arguments(test, 8, argv) < 0) {
        // 参数错误时 JSON 还没开始；运行中的错误 iperf3 自己写进 JSON 的 error
        iperf_json_start(test);
        iperf_err(test, "%s", iperf_strerror(i_errno));
        iperf_json_finish(test);
    } else {
        iperf_run_client(test);
    }
    jstring result = (*env)->NewStringUTF(env, iperf_get_test_json_output_string(test));
    iperf_free_test(test);
    (*env)->ReleaseStringUTFChars(env, ip, host);
    (*env)->ReleaseStringUTFChars(env, bandwidth, rate);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    (*env)->CallVoidMethod(env, thiz, (*env)->GetMethodID(env, cls, "setSpeedResult", "(Ljava/lang/String;)V"), result);
    return result;
}
