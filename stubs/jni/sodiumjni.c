/* Stand-in for libsodium-jni's native library "sodiumjni", which no registry here serves:
 * only the natives of org.libsodium.jni.SodiumJNI that the app and the server stand-in reach,
 * each handing on to Debian's libsodium. */
#include <jni.h>
#include <sodium.h>

#define FN(name) Java_org_libsodium_jni_SodiumJNI_##name

JNIEXPORT jint JNICALL FN(sodium_1init)(JNIEnv *env, jclass cls) {
    return sodium_init();
}

JNIEXPORT jint JNICALL FN(crypto_1box_1sealbytes)(JNIEnv *env, jclass cls) {
    return (jint) crypto_box_sealbytes();
}

JNIEXPORT jint JNICALL FN(crypto_1box_1seal)(JNIEnv *env, jclass cls, jbyteArray c, jbyteArray m,
                                            jint mlen, jbyteArray pk) {
    jbyte *cb = (*env)->GetByteArrayElements(env, c, NULL);
    jbyte *mb = (*env)->GetByteArrayElements(env, m, NULL);
    jbyte *pkb = (*env)->GetByteArrayElements(env, pk, NULL);
    int rc = crypto_box_seal((unsigned char *) cb, (unsigned char *) mb, (unsigned long long) mlen,
                             (unsigned char *) pkb);
    (*env)->ReleaseByteArrayElements(env, pk, pkb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, m, mb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, c, cb, 0);
    return rc;
}

JNIEXPORT jint JNICALL FN(crypto_1box_1seal_1open)(JNIEnv *env, jclass cls, jbyteArray m, jbyteArray c,
                                                  jint clen, jbyteArray pk, jbyteArray sk) {
    jbyte *mb = (*env)->GetByteArrayElements(env, m, NULL);
    jbyte *cb = (*env)->GetByteArrayElements(env, c, NULL);
    jbyte *pkb = (*env)->GetByteArrayElements(env, pk, NULL);
    jbyte *skb = (*env)->GetByteArrayElements(env, sk, NULL);
    int rc = crypto_box_seal_open((unsigned char *) mb, (unsigned char *) cb, (unsigned long long) clen,
                                  (unsigned char *) pkb, (unsigned char *) skb);
    (*env)->ReleaseByteArrayElements(env, sk, skb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, pk, pkb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, c, cb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, m, mb, 0);
    return rc;
}

JNIEXPORT jint JNICALL FN(crypto_1box_1curve25519xsalsa20poly1305_1keypair)(JNIEnv *env, jclass cls,
                                                                           jbyteArray pk, jbyteArray sk) {
    jbyte *pkb = (*env)->GetByteArrayElements(env, pk, NULL);
    jbyte *skb = (*env)->GetByteArrayElements(env, sk, NULL);
    int rc = crypto_box_curve25519xsalsa20poly1305_keypair((unsigned char *) pkb, (unsigned char *) skb);
    (*env)->ReleaseByteArrayElements(env, sk, skb, 0);
    (*env)->ReleaseByteArrayElements(env, pk, pkb, 0);
    return rc;
}

JNIEXPORT jint JNICALL FN(crypto_1scalarmult_1curve25519)(JNIEnv *env, jclass cls, jbyteArray q,
                                                         jbyteArray n, jbyteArray p) {
    jbyte *qb = (*env)->GetByteArrayElements(env, q, NULL);
    jbyte *nb = (*env)->GetByteArrayElements(env, n, NULL);
    jbyte *pb = (*env)->GetByteArrayElements(env, p, NULL);
    int rc = crypto_scalarmult_curve25519((unsigned char *) qb, (unsigned char *) nb, (unsigned char *) pb);
    (*env)->ReleaseByteArrayElements(env, p, pb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, n, nb, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, q, qb, 0);
    return rc;
}
