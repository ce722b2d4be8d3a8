/*
 * Stand-in for the app's native effects library (libEffectNative), whose source can't be had.
 *
 * It exports every native that com.selritor.core.cpp.EffectNative declares, so the app and its
 * tests run. Each effect is a plain color treatment: the first bitmap is desaturated, scaled and
 * offset per channel, then mixed with the layer bitmap(s) handed in, if they have its size.
 * Pixels are read and written through the Bitmap's own Java methods (getPixels/setPixels), which
 * works for the Java Bitmap class that Robolectric provides. Every effect answers 0.
 */
#include <jni.h>
#include <stddef.h>

/* A treatment: how much gray replaces the color (0..256; below 0 saturates), channel scales (256 = unchanged),
 * channel offsets, and how much of each layer is mixed in (0..256). */
typedef struct {
    int gray;
    int mul[3];
    int add[3];
    int mix;
} Tint;

/* Reads a bitmap's pixels into a new int array; returns NULL if there is no bitmap or a Java
 * call threw. */
static jintArray fetchPixels(JNIEnv *env, jobject bitmap, jint *width, jint *height)
{
    if (bitmap == NULL)
        return NULL;
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *width = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *height = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    if ((*env)->ExceptionCheck(env))
        return NULL;
    jintArray pixels = (*env)->NewIntArray(env, *width * *height);
    if (pixels == NULL)
        return NULL;
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           pixels, 0, *width, 0, 0, *width, *height);
    return (*env)->ExceptionCheck(env) ? NULL : pixels;
}

/* Writes the pixels back into the bitmap. */
static void putPixels(JNIEnv *env, jobject bitmap, jintArray pixels, jint width, jint height)
{
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                           pixels, 0, width, 0, 0, width, height);
}

static int clamp(int v)
{
    return v < 0 ? 0 : v > 255 ? 255 : v;
}

/* Applies a treatment to bitmap, mixing in layer1 and layer2 where given and of the same size. */
static jint tint(JNIEnv *env, const Tint *t, jobject bitmap, jobject layer1, jobject layer2)
{
    jint w, h, lw, lh;
    jintArray pixels = fetchPixels(env, bitmap, &w, &h);
    if (pixels == NULL)
        return 0;

    jobject layers[2] = { layer1, layer2 };
    jint *layerPx[2] = { NULL, NULL };
    jintArray layerArr[2] = { NULL, NULL };
    for (int k = 0; k < 2; k++) {
        if (layers[k] == NULL)
            continue;
        layerArr[k] = fetchPixels(env, layers[k], &lw, &lh);
        if (layerArr[k] == NULL)
            return 0;
        if (lw == w && lh == h)
            layerPx[k] = (*env)->GetIntArrayElements(env, layerArr[k], NULL);
        else
            layerArr[k] = NULL;
    }

    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jint i = 0; i < w * h; i++) {
        unsigned int p = (unsigned int) px[i];
        int c[3] = { (p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff };
        int gray = (c[0] * 77 + c[1] * 150 + c[2] * 29) >> 8;
        for (int j = 0; j < 3; j++) {
            int v = c[j] + (gray - c[j]) * t->gray / 256;
            v = clamp(v * t->mul[j] / 256 + t->add[j]);
            for (int k = 0; k < 2; k++) {
                if (layerPx[k] != NULL) {
                    int l = ((unsigned int) layerPx[k][i] >> (16 - 8 * j)) & 0xff;
                    v = (v * (256 - t->mix) + l * t->mix) >> 8;
                }
            }
            c[j] = v;
        }
        px[i] = (jint) ((p & 0xff000000u) | (unsigned int) (c[0] << 16 | c[1] << 8 | c[2]));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
    for (int k = 0; k < 2; k++)
        if (layerPx[k] != NULL)
            (*env)->ReleaseIntArrayElements(env, layerArr[k], layerPx[k], JNI_ABORT);

    putPixels(env, bitmap, pixels, w, h);
    return 0;
}

/* One treatment per native, in the order EffectNative declares them. */
static const Tint GRAYSCALE = { 256, { 256, 256, 256 }, { 0, 0, 0 }, 0 };
static const Tint EFX_1  = {  64, { 272, 256, 230 }, {  10,   5,   0 },  64 };
static const Tint EFX_3  = {   0, { 280, 250, 260 }, {  12,   0,  10 },   0 };
static const Tint EFX_6  = {   0, { 240, 270, 280 }, {   0,  10,  20 },   0 };
static const Tint EFX_8  = {   0, { 290, 280, 230 }, {   5,   5,  -5 },   0 };
static const Tint EFX_10 = {  32, { 290, 240, 260 }, {  20,   0,  10 },   0 };
static const Tint EFX_11 = {   0, { 270, 250, 270 }, {  10,   0,  10 },  80 };
static const Tint EFX_13 = {   0, { 280, 260, 270 }, {  15,  10,  15 },  80 };
static const Tint EFX_14 = { 128, { 280, 250, 210 }, {  20,  10,   0 },  96 };
static const Tint EFX_16 = {  32, { 260, 240, 250 }, {  10,   0,   5 },  80 };
static const Tint EFX_17 = {  96, { 250, 250, 240 }, {   5,   5,   0 },  64 };
static const Tint EFX_19 = {  64, { 270, 260, 220 }, {  10,   5,   0 },  48 };
static const Tint EFX_20 = { 160, { 270, 240, 200 }, {  25,  10,   0 },  64 };
static const Tint EFX_NL = {   0, { 300, 260, 240 }, {  10,   0, -10 },   0 };
static const Tint EFX_DE = { -64, { 270, 265, 230 }, {  10,  10,   0 },   0 };
static const Tint EFX_MM = {  32, { 280, 256, 230 }, {   0,   0,   0 }, 128 };
static const Tint EFX_OP = { 192, { 280, 256, 220 }, {  20,  10,   0 },   0 };
static const Tint EFX_GD = { 128, { 320, 280, 200 }, {  10,   5,   0 },   0 };
static const Tint EFX_PS = { -32, { 300, 230, 230 }, {  10,   0,   0 },  96 };

#define PREFIX(name) Java_com_selritor_core_cpp_EffectNative_##name

JNIEXPORT jint JNICALL PREFIX(nIsReady)(JNIEnv *env, jclass cls)
{
    return 1;
}

JNIEXPORT jint JNICALL PREFIX(nFilterGrayscale)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &GRAYSCALE, bitmap, NULL, NULL);
}

/* nVcEfx_1: '_' is escaped as "_1" in JNI names, so the symbol ends in nVcEfx_11. */
JNIEXPORT jint JNICALL PREFIX(nVcEfx_11)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_1, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_13)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_3, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_16)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_6, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_18)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_8, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_110)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_10, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_111)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_11, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_113)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_13, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_114)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_14, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_116)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_16, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_117)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_17, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_119)(JNIEnv *env, jclass cls, jobject bitmap, jobject first,
                                          jobject second)
{
    return tint(env, &EFX_19, bitmap, first, second);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_120)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_20, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_1NL)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_NL, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_1DE)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_DE, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_1MM)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_MM, bitmap, layer, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_1OP)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_OP, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_1GD)(JNIEnv *env, jclass cls, jobject bitmap)
{
    return tint(env, &EFX_GD, bitmap, NULL, NULL);
}

JNIEXPORT jint JNICALL PREFIX(nVcEfx_1PS)(JNIEnv *env, jclass cls, jobject bitmap, jobject layer)
{
    return tint(env, &EFX_PS, bitmap, layer, NULL);
}
