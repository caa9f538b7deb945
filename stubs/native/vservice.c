/* Stand-in for the licence-check library vservice (libvservice.so) behind
 * com.cyviren.service.VService. It always refuses: no licence is ever granted. */
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_cyviren_service_VService_jniInitService(JNIEnv *env, jclass cls, jstring pkgName, jstring licencePath)
{
	jmethodID initComplete = (*env)->GetStaticMethodID(env, cls, "initComplete", "(ZI)V");
	if (initComplete != NULL)
		(*env)->CallStaticVoidMethod(env, cls, initComplete, JNI_FALSE, 0);
	return JNI_FALSE;
}
