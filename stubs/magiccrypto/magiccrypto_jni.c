/*
 * Stand-in for libMagicCryptoJni.so, the native half of com.soltato.magiccrypto.MagicCrypto, which
 * cannot be had here. Every native method MagicCrypto declares is bound (RegisterNatives) to a C
 * function that hands the same arguments to the static method of the same name in
 * stubs.magiccrypto.MagicCryptoEngine, which does the work through a served provider
 * (BouncyCastle). Built by the build (build/magiccrypto-jni.sh) for the machine's own JDK, Arm or x86.
 */
#include <jni.h>

#define NATIVES 51
static jclass engine;
static jmethodID m[NATIVES];

static jbyteArray f0(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jlong a_keyId, jlong a_digestType, jbyteArray a_param, jint a_paramLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[0], a_sessionId, a_algId, a_keyId, a_digestType, a_param, a_paramLen);
}

static jlong f1(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jlong a_keyId, jbyteArray a_wrappedKey, jint a_wrappedKeyLen, jbyteArray a_param, jint a_paramLen) {
    return (*env)->CallStaticLongMethod(env, engine, m[1], a_sessionId, a_algId, a_keyId, a_wrappedKey, a_wrappedKeyLen, a_param, a_paramLen);
}

static jbyteArray f2(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[2], a_sessionId, a_data, a_dataLen);
}

static jbyteArray f3(JNIEnv *env, jobject self, jlong a_sessionId) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[3], a_sessionId);
}

static void f4(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jlong a_keyId, jbyteArray a_nonce, jint a_nonceLen, jbyteArray a_aData, jint a_aDataLen, jint a_tagLen, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[4], a_sessionId, a_algId, a_keyId, a_nonce, a_nonceLen, a_aData, a_aDataLen, a_tagLen, a_dataLen);
}

static void f5(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[5], a_sessionId, a_data, a_dataLen);
}

static void f6(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen, jbyteArray a_mac, jint a_macLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[6], a_sessionId, a_data, a_dataLen, a_mac, a_macLen);
}

static void f7(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_mac, jint a_macLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[7], a_sessionId, a_mac, a_macLen);
}

static void f8(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jlong a_keyId, jbyteArray a_nonce, jint a_nonceLen, jbyteArray a_aData, jint a_aDataLen, jint a_tagLen, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[8], a_sessionId, a_algId, a_keyId, a_nonce, a_nonceLen, a_aData, a_aDataLen, a_tagLen, a_dataLen);
}

static void f9(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[9], a_sessionId, a_data, a_dataLen);
}

static jint f10(JNIEnv *env, jclass self, jbyteArray a_env) {
    return (*env)->CallStaticIntMethod(env, engine, m[10], a_env);
}

static jbyteArray f11(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[11], a_sessionId, a_data, a_dataLen);
}

static jbyteArray f12(JNIEnv *env, jobject self, jlong a_sessionId) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[12], a_sessionId);
}

static void f13(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId) {
    (*env)->CallStaticVoidMethod(env, engine, m[13], a_sessionId, a_algId);
}

static void f14(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[14], a_sessionId, a_data, a_dataLen);
}

static void f15(JNIEnv *env, jobject self, jlong a_sessionId, jlong a_keyId) {
    (*env)->CallStaticVoidMethod(env, engine, m[15], a_sessionId, a_keyId);
}

static jbyteArray f16(JNIEnv *env, jobject self, jlong a_sessionId, jlong a_keyId) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[16], a_sessionId, a_keyId);
}

static jlong f17(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_len) {
    return (*env)->CallStaticLongMethod(env, engine, m[17], a_sessionId, a_data, a_len);
}

static jbyteArray f18(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[18], a_sessionId, a_data, a_dataLen);
}

static jbyteArray f19(JNIEnv *env, jobject self, jlong a_sessionId) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[19], a_sessionId);
}

static jbyteArray f20(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[20], a_sessionId, a_data, a_dataLen);
}

static jbyteArray f21(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[21], a_sessionId, a_data, a_dataLen);
}

static jbyteArray f22(JNIEnv *env, jobject self, jlong a_sessionId) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[22], a_sessionId);
}

static jbyteArray f23(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[23], a_sessionId, a_data, a_dataLen);
}

static void f24(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jint a_mode, jlong a_keyId, jbyteArray a_initData, jint a_initDataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[24], a_sessionId, a_algId, a_mode, a_keyId, a_initData, a_initDataLen);
}

static void f25(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jint a_mode, jlong a_keyId, jbyteArray a_nonce, jint a_nonceLen, jbyteArray a_aData, jint a_aDataLen, jint a_tagLen, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[25], a_sessionId, a_algId, a_mode, a_keyId, a_nonce, a_nonceLen, a_aData, a_aDataLen, a_tagLen, a_dataLen);
}

static void f26(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jint a_mode, jlong a_keyId, jbyteArray a_initData, jint a_initDataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[26], a_sessionId, a_algId, a_mode, a_keyId, a_initData, a_initDataLen);
}

static void f27(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jint a_mode, jlong a_keyId, jbyteArray a_nonce, jint a_nonceLen, jbyteArray a_aData, jint a_aDataLen, jint a_tagLen, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[27], a_sessionId, a_algId, a_mode, a_keyId, a_nonce, a_nonceLen, a_aData, a_aDataLen, a_tagLen, a_dataLen);
}

static jbyteArray f28(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[28], a_sessionId, a_data, a_dataLen);
}

static jbyteArray f29(JNIEnv *env, jobject self, jlong a_sessionId) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[29], a_sessionId);
}

static void f30(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jbyteArray a_keyVo, jint a_keyVoLen, jlong a_keyId) {
    (*env)->CallStaticVoidMethod(env, engine, m[30], a_sessionId, a_algId, a_keyVo, a_keyVoLen, a_keyId);
}

static void f31(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[31], a_sessionId, a_data, a_dataLen);
}

static void f32(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen, jbyteArray a_signature, jint a_signatureLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[32], a_sessionId, a_data, a_dataLen, a_signature, a_signatureLen);
}

static void f33(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_signature, jint a_signatureLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[33], a_sessionId, a_signature, a_signatureLen);
}

static void f34(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jbyteArray a_keyVo, jint a_keyVoLen, jlong a_keyId) {
    (*env)->CallStaticVoidMethod(env, engine, m[34], a_sessionId, a_algId, a_keyVo, a_keyVoLen, a_keyId);
}

static void f35(JNIEnv *env, jobject self, jlong a_sessionId, jbyteArray a_data, jint a_dataLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[35], a_sessionId, a_data, a_dataLen);
}

static void f36(JNIEnv *env, jobject self, jlong a_sessionId) {
    (*env)->CallStaticVoidMethod(env, engine, m[36], a_sessionId);
}

static jlong f37(JNIEnv *env, jobject self) {
    return (*env)->CallStaticLongMethod(env, engine, m[37]);
}

static void f38(JNIEnv *env, jobject self, jlong a_sessionId, jint a_encMode, jint a_option) {
    (*env)->CallStaticVoidMethod(env, engine, m[38], a_sessionId, a_encMode, a_option);
}

static jint f39(JNIEnv *env, jobject self, jlong a_sessionId) {
    return (*env)->CallStaticIntMethod(env, engine, m[39], a_sessionId);
}

static void f40(JNIEnv *env, jobject self, jlong a_sessionId, jint a_mode) {
    (*env)->CallStaticVoidMethod(env, engine, m[40], a_sessionId, a_mode);
}

static jbyteArray f41(JNIEnv *env, jobject self, jlong a_sessionId, jint a_type, jbyteArray a_seed, jint a_seedLen, jint a_randomLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[41], a_sessionId, a_type, a_seed, a_seedLen, a_randomLen);
}

static jbyteArray f42(JNIEnv *env, jobject self, jlong a_sessionId, jint a_type, jint a_randomLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[42], a_sessionId, a_type, a_randomLen);
}

static jbyteArray f43(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jlong a_key, jbyteArray a_param, jint a_paramLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[43], a_sessionId, a_algId, a_key, a_param, a_paramLen);
}

static jbyteArray f44(JNIEnv *env, jobject self, jlong a_sessionId, jint a_algId, jlong a_key, jbyteArray a_param, jint a_paramLen, jint a_keyLen) {
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine, m[44], a_sessionId, a_algId, a_key, a_param, a_paramLen, a_keyLen);
}

static void f45(JNIEnv *env, jobject self, jlong a_sessionId, jint a_mechType, jbyteArray a_pKeyInfo, jint a_pKeyInfoLen) {
    (*env)->CallStaticVoidMethod(env, engine, m[45], a_sessionId, a_mechType, a_pKeyInfo, a_pKeyInfoLen);
}

static jlong f46(JNIEnv *env, jobject self, jlong a_sessionId, jint a_mechType) {
    return (*env)->CallStaticLongMethod(env, engine, m[46], a_sessionId, a_mechType);
}

static jstring f47(JNIEnv *env, jclass self) {
    return (jstring) (*env)->CallStaticObjectMethod(env, engine, m[47]);
}

static jstring f48(JNIEnv *env, jclass self) {
    return (jstring) (*env)->CallStaticObjectMethod(env, engine, m[48]);
}

static jint f49(JNIEnv *env, jclass self) {
    return (*env)->CallStaticIntMethod(env, engine, m[49]);
}

static jint f50(JNIEnv *env, jclass self) {
    return (*env)->CallStaticIntMethod(env, engine, m[50]);
}

static JNINativeMethod natives[NATIVES] = {
    {"_MC_WrapKey", "(JIJJ[BI)[B", (void *) f0},
    {"_MC_UnwrapKey", "(JIJ[BI[BI)J", (void *) f1},
    {"_MC_CreateMac", "(J[BI)[B", (void *) f2},
    {"_MC_CreateMacFinal", "(J)[B", (void *) f3},
    {"_MC_CreateMacInit", "(JIJ[BI[BIII)V", (void *) f4},
    {"_MC_CreateMacUpdate", "(J[BI)V", (void *) f5},
    {"_MC_VerifyMac", "(J[BI[BI)V", (void *) f6},
    {"_MC_VerifyMacFinal", "(J[BI)V", (void *) f7},
    {"_MC_VerifyMacInit", "(JIJ[BI[BIII)V", (void *) f8},
    {"_MC_VerifyMacUpdate", "(J[BI)V", (void *) f9},
    {"_MC_setenv", "([B)I", (void *) f10},
    {"_MC_Digest", "(J[BI)[B", (void *) f11},
    {"_MC_DigestFinal", "(J)[B", (void *) f12},
    {"_MC_DigestInit", "(JI)V", (void *) f13},
    {"_MC_DigestUpdate", "(J[BI)V", (void *) f14},
    {"_MC_DestroyObject", "(JJ)V", (void *) f15},
    {"_MC_GetObjectValue", "(JJ)[B", (void *) f16},
    {"_MC_CreateObject", "(J[BI)J", (void *) f17},
    {"_MC_Decrypt", "(J[BI)[B", (void *) f18},
    {"_MC_DecryptFinal", "(J)[B", (void *) f19},
    {"_MC_DecryptUpdate", "(J[BI)[B", (void *) f20},
    {"_MC_Encrypt", "(J[BI)[B", (void *) f21},
    {"_MC_EncryptFinal", "(J)[B", (void *) f22},
    {"_MC_EncryptUpdate", "(J[BI)[B", (void *) f23},
    {"_MC_DecryptInit", "(JIIJ[BI)V", (void *) f24},
    {"_MC_DecryptInit", "(JIIJ[BI[BIII)V", (void *) f25},
    {"_MC_EncryptInit", "(JIIJ[BI)V", (void *) f26},
    {"_MC_EncryptInit", "(JIIJ[BI[BIII)V", (void *) f27},
    {"_MC_Sign", "(J[BI)[B", (void *) f28},
    {"_MC_SignFinal", "(J)[B", (void *) f29},
    {"_MC_SignInit", "(JI[BIJ)V", (void *) f30},
    {"_MC_SignUpdate", "(J[BI)V", (void *) f31},
    {"_MC_Verify", "(J[BI[BI)V", (void *) f32},
    {"_MC_VerifyFinal", "(J[BI)V", (void *) f33},
    {"_MC_VerifyInit", "(JI[BIJ)V", (void *) f34},
    {"_MC_VerifyUpdate", "(J[BI)V", (void *) f35},
    {"_MC_CloseSession", "(J)V", (void *) f36},
    {"_MC_OpenSession", "()J", (void *) f37},
    {"_MC_SetOption", "(JII)V", (void *) f38},
    {"_MC_GetApiMode", "(J)I", (void *) f39},
    {"_MC_SetApiMode", "(JI)V", (void *) f40},
    {"_MC_GenerateRandom", "(JI[BII)[B", (void *) f41},
    {"_MC_GenerateRandom", "(JII)[B", (void *) f42},
    {"_MC_DeriveKey", "(JIJ[BI)[B", (void *) f43},
    {"_MC_DeriveKey", "(JIJ[BII)[B", (void *) f44},
    {"_MC_GenerateKeyPair", "(JI[BI)V", (void *) f45},
    {"_MC_GenerateKey", "(JI)J", (void *) f46},
    {"_MC_GetVersion", "()Ljava/lang/String;", (void *) f47},
    {"_MC_Initialize", "()Ljava/lang/String;", (void *) f48},
    {"_MC_Finalize", "()I", (void *) f49},
    {"_MC_SelfTest", "()I", (void *) f50},
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    jclass target = (*env)->FindClass(env, "com/soltato/magiccrypto/MagicCrypto");
    jclass local = (*env)->FindClass(env, "stubs/magiccrypto/MagicCryptoEngine");
    if (target == NULL || local == NULL) {
        return JNI_ERR;
    }
    engine = (jclass) (*env)->NewGlobalRef(env, local);
    for (int i = 0; i < NATIVES; i++) {
        m[i] = (*env)->GetStaticMethodID(env, engine, natives[i].name, natives[i].signature);
        if (m[i] == NULL) {
            return JNI_ERR;
        }
    }
    if ((*env)->RegisterNatives(env, target, natives, NATIVES) != 0) {
        return JNI_ERR;
    }
    return JNI_VERSION_1_6;
}
