/*
 * Stand-in for the native library "game" (the Cocos2d-x engine and the game's scripts are not
 * part of this project). Each native method that the Java side declares prints its call on
 * stderr as one line, "libgame: nativeName(arg1, arg2, ...)", through System.err.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[4096];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string into buf ("null" for null). */
static const char *str(JNIEnv *env, jstring s, char *buf, size_t size)
{
	if (s == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return buf;
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_Engine_nativeInit(JNIEnv *env, jobject self,
	jstring version, jstring datapath, jstring activeclas)
{
	char a[1024], b[1024], c[1024];
	say(env, "libgame: nativeInit(%s, %s, %s)", str(env, version, a, sizeof a),
		str(env, datapath, b, sizeof b), str(env, activeclas, c, sizeof c));
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_Engine_nativeOnStart(JNIEnv *env, jobject self)
{
	say(env, "libgame: nativeOnStart()");
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_Engine_nativeOnStop(JNIEnv *env, jobject self)
{
	say(env, "libgame: nativeOnStop()");
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_Engine_nativeSetAssetSize(JNIEnv *env, jobject self, jint value)
{
	say(env, "libgame: nativeSetAssetSize(%d)", (int) value);
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_Engine_nativeAddAssetFile(JNIEnv *env, jobject self, jstring filepath)
{
	char a[1024];
	say(env, "libgame: nativeAddAssetFile(%s)", str(env, filepath, a, sizeof a));
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_Engine_nativePhotoResule(JNIEnv *env, jobject self, jobject success)
{
	const char *value = "null";
	if (success != NULL) {
		jmethodID booleanValue = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, success), "booleanValue", "()Z");
		value = (*env)->CallBooleanMethod(env, success, booleanValue) ? "true" : "false";
	}
	say(env, "libgame: nativePhotoResule(%s)", value);
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_NetworkChangeReceiver_nativeNetworkChange(JNIEnv *env, jobject self,
	jint type, jint sub_type)
{
	say(env, "libgame: nativeNetworkChange(%d, %d)", (int) type, (int) sub_type);
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_SdkManager_nativeLoginresponse(JNIEnv *env, jobject self, jint code,
	jstring base_uid, jstring user_name, jstring session_id, jstring old_id, jstring isexist, jstring user_account)
{
	char a[1024], b[1024], c[1024], d[1024], e[1024], f[1024];
	say(env, "libgame: nativeLoginresponse(%d, %s, %s, %s, %s, %s, %s)", (int) code,
		str(env, base_uid, a, sizeof a), str(env, user_name, b, sizeof b), str(env, session_id, c, sizeof c),
		str(env, old_id, d, sizeof d), str(env, isexist, e, sizeof e), str(env, user_account, f, sizeof f));
}

JNIEXPORT void JNICALL Java_com_solletor_cloud_SdkManager_nativePayResponse(JNIEnv *env, jobject self, jint code,
	jstring msg, jint value)
{
	char a[1024];
	say(env, "libgame: nativePayResponse(%d, %s, %d)", (int) code, str(env, msg, a, sizeof a), (int) value);
}
