/*
 * Stand-in for the device's call-control library (libcc_adapter.so, the SIP stack behind
 * cip.sipcc.NativeCC). No SIP server is involved: the library keeps a tiny call model and reports
 * call progress back through the static callbacks of cip.sipcc.JPlatUi, from its own thread.
 *
 * Build: gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
 *            -o libcc_adapter.so cc_adapter.c -lpthread
 * Load:  java -Djava.library.path=<dir of libcc_adapter.so> ...
 *
 * initCC/restartCC register every calling or intercom line of the property cache (line 1 when the
 * cache names none). Off hook gives the dial tone (OFFHOOK); digits are collected until '#', the
 * DIAL soft key or cc_adapter.digitms (3000) ms without a digit; the call then proceeds, rings out
 * and is answered after cc_adapter.answerms (2000) ms. Soft keys: REDIAL, NEWCALL, HOLD, RESUME,
 * ANSWER, ENDCALL, backspace, DIAL, DND, TRANSFER, CONFERENCE, CFWDALL (the next number dialed becomes the forward-all
 * target: incoming calls are then forwarded and do not ring). Feature events: speed dial and voice
 * mail dial their number, PRIVACY_ON/OFF. BLF subscriptions are answered idle. A call opened (off hook, NEWCALL),
 * answered, resumed or ringing out while no audio device is in use (handset on hook, speaker and headset off)
 * turns the speaker on, and off again when it ends (a hold releases it).
 * Test hook: the system property cc_adapter.control names a file; each line appended to it is a
 * command of the far side, and every event is appended to <file>.log:
 *   incoming <line> <number> [name]   an incoming call rings the line
 *   hangup [callId]                   the far end hangs up (default: the newest call)
 *   xsi <xml>                         an XML request over call signalling (uiXsiReq)
 *   uri <uri>                         uiExecuteUri
 *   mwi <line> <0|1>                  message waiting
 *   reset <1|2|4>                     remote reset (reset, restart, factory)
 *   regfail                           all lines failed to register
 *   busy [number]                     calls dialled to the number find it in use (state 13 after 300 ms); none: off
 *   blf <id> <state> [line]           busy-lamp state (0 idle, 1 ringing, 2 in use, 5 held) of subscription <id>
 *                                     (log: blf-subscribe <id> <target> <line>; line 0: no line key)
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <time.h>

enum { E_INIT, E_SHUTDOWN, E_UNLOAD, E_OFFHOOK, E_ONHOOK, E_KEY, E_DIALSTR, E_SK, E_FEATURE, E_BLF,
       E_DIALNOW, E_RINGOUT, E_ANSWERED, E_POLL, E_INUSE };

typedef struct ev { long long due; int kind, call, line, arg; char *text; struct ev *next; } ev;
typedef struct { int id, line, state, incoming, gen, fwd, spk; char num[128], name[64]; } call_t;

#define CACHE 8192
#define CALLS 16
static JavaVM *jvm;
static JNIEnv *env;                  /* the worker thread's */
static jclass ui, lcc, sys, props, iprop;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t cv = PTHREAD_COND_INITIALIZER;
static ev *queue;
static int icache[CACHE];
static char *scache[CACHE];
static int nextId = 1, polling, dnd, reqId;
static call_t calls[CALLS];
static int reg[256];
static char last[128], fwd[128], ctl[512], busy[128];
static long ctlpos;
static int digitms = 3000, answerms = 2000;

static long long now(void) { struct timeval t; gettimeofday(&t, 0); return t.tv_sec * 1000LL + t.tv_usec / 1000; }

static void post(long long delay, int kind, int call, int line, int arg, const char *text)
{
    ev *e = calloc(1, sizeof *e), **p;
    e->due = now() + delay; e->kind = kind; e->call = call; e->line = line; e->arg = arg;
    e->text = text ? strdup(text) : 0;
    pthread_mutex_lock(&mu);
    for (p = &queue; *p && (*p)->due <= e->due; p = &(*p)->next) ;
    e->next = *p; *p = e;
    pthread_cond_signal(&cv);
    pthread_mutex_unlock(&mu);
}

static void logf_(const char *fmt, ...)
{
    char path[600]; FILE *f; va_list ap;
    if (!ctl[0]) return;
    snprintf(path, sizeof path, "%s.log", ctl);
    if (!(f = fopen(path, "a"))) return;
    va_start(ap, fmt); vfprintf(f, fmt, ap); va_end(ap);
    fputc('\n', f); fclose(f);
}

/* Calls a static method of JPlatUi (return type V, I or Z); a Java exception is printed and cleared. */
static int up(const char *name, const char *sig, ...)
{
    va_list ap; int r = 0; char t = strchr(sig, ')')[1];
    jmethodID m = (*env)->GetStaticMethodID(env, ui, name, sig);
    if (!m) { (*env)->ExceptionClear(env); logf_("no JPlatUi.%s%s", name, sig); return -1; }
    va_start(ap, sig);
    if (t == 'I') r = (*env)->CallStaticIntMethodV(env, ui, m, ap);
    else if (t == 'Z') r = (*env)->CallStaticBooleanMethodV(env, ui, m, ap);
    else (*env)->CallStaticVoidMethodV(env, ui, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
    return r;
}

static jbyteArray ba(const char *s)
{
    jsize n = s ? strlen(s) : 0; jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) s);
    return a;
}

static jstring js(const char *s) { return (*env)->NewStringUTF(env, s ? s : ""); }

/* An int system property (or def); with out, copies a string property there and returns 1 if set. */
static int prop(const char *key, int def, char *out, int outlen)
{
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, sys, m, js(key));
    const char *c;
    if (!v) return def;
    c = (*env)->GetStringUTFChars(env, v, 0);
    if (out) { snprintf(out, outlen, "%s", c); def = 1; } else def = atoi(c);
    (*env)->ReleaseStringUTFChars(env, v, c);
    return def;
}

/* The property cache layout of cip.cfg.PropertyCacheIndex: field k of a line is in slot
 * 104 + k * getMaxLines() + line - 1 (k = 0 feature id, 4 directory number, 5 display name). */
static int lines(void)
{
    jmethodID m = (*env)->GetStaticMethodID(env, lcc, "getMaxLines", "()I");
    int n = (*env)->CallStaticIntMethod(env, lcc, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); n = 1; }
    return n > 0 && n < 256 ? n : 1;
}

/* A copy of a string slot (the cache setters run on Java threads). */
static const char *cs(int slot)
{
    static char buf[4][128]; static int n;
    char *b = buf[n++ & 3];
    pthread_mutex_lock(&mu);
    snprintf(b, sizeof buf[0], "%s", slot >= 0 && slot < CACHE && scache[slot] ? scache[slot] : "");
    pthread_mutex_unlock(&mu);
    return b;
}
static const char *dn(int line) { return cs(104 + 4 * lines() + line - 1); }
static const char *dname(int line) { return cs(104 + 5 * lines() + line - 1); }

static call_t *find(int id)
{
    int i;
    for (i = 0; id > 0 && i < CALLS; i++) if (calls[i].id == id) return &calls[i];
    return 0;
}

static call_t *newest(void)
{
    call_t *c = 0; int i;
    for (i = 0; i < CALLS; i++) if (calls[i].id && (!c || calls[i].id > c->id)) c = &calls[i];
    return c;
}

static call_t *newcall(int id, int line)
{
    int i;
    for (i = 0; i < CALLS; i++) if (!calls[i].id) break;
    if (i == CALLS) return 0;
    memset(&calls[i], 0, sizeof calls[i]);
    pthread_mutex_lock(&mu);
    if (id <= 0) id = nextId++; else if (id >= nextId) nextId = id + 1;
    pthread_mutex_unlock(&mu);
    calls[i].id = id; calls[i].line = line > 0 ? line : 1;
    return &calls[i];
}

/* The RTP streams of a call: opened when it connects, closed when it is held or ends. The far end
 * of the stand-in is the loopback address. */
static void media(call_t *c, int on)
{
    if (on) {
        jbyteArray e = ba("");
        int port = up("mediaRxOpen", "(IIIIZ)I", c->id, c->id, 0, 0, JNI_FALSE);
        up("mediaRxStart", "(IIIIIII[BI[BIII)I", c->id, c->id, 0, 20, port, 101, 0, e, 0, e, 0, 0, 0);
        up("mediaTxOpen", "(II)I", c->id, c->id);
        up("mediaTxStart", "(IIIIZSJIII[BI[BIII)I", c->id, c->id, 0, 20, JNI_FALSE, (jshort) 0,
           (jlong) 0x7f000001, port, 101, 0, e, 0, e, 0, 0, 0);
    } else {
        up("mediaRxClose", "(II)I", c->id, c->id);
        up("mediaTxClose", "(II)I", c->id, c->id);
    }
}

static void state(call_t *c, int s)
{
    if ((c->state == 5) != (s == 5)) media(c, s == 5);
    c->state = s;
    if (s == 6) c->spk = 0;                                       /* the hold released the speaker */
    logf_("state %d %d %d", c->id, c->line, s);
    up("uiCallState", "(IIII)V", c->id, c->line, s, 0);
}

/* Call info: calling and called party; an incoming call is created by it in the ringing state. */
static void info(call_t *c)
{
    const char *me = dn(c->line), *myname = dname(c->line);
    jbyteArray e = ba("");
    up("uiCallInfo", "(III[B[B[B[B[B[B[B[B[B[B[BIII)V", c->id, c->line, c->incoming ? 1 : 2,
       ba(c->incoming ? c->name : myname), ba(c->incoming ? c->num : me), e,
       ba(c->incoming ? myname : c->name), ba(c->incoming ? me : c->num), e, e, e, e, e, e, c->id, 0, 0);
}

static void end(call_t *c)
{
    if (c->state == 0 || c->state == 12) up("mediaToneStop", "(II)I", 0, 0);
    if (c->state == 2) up("mediaToneStop", "(II)I", 4, 0);
    if (c->state == 3) up("mediaRingStop", "(I)I", c->line);
    state(c, 1);
    if (c->spk) up("mediaSetSpeakerMode", "(Z)V", JNI_FALSE);     /* after its media closed */
    c->id = 0;
}

static void holdOthers(call_t *keep)
{
    int i;
    for (i = 0; i < CALLS; i++)
        if (calls[i].id && &calls[i] != keep && calls[i].state == 5) state(&calls[i], 6);
}

/* Turns the speaker on (mediaSetSpeakerMode) for a call when the handset is on hook and speaker and headset
 * are off, or takes it when it is on and no call has it (the others held); it goes off again when that call ends. */
static void speaker(call_t *c)
{
    jobject p = (*env)->CallStaticObjectMethod(env, props, (*env)->GetStaticMethodID(env, props, "getProperty",
        "(Ljava/lang/String;)Lcip/props/Property;"), js("device.mediamanager.hookswitchstate"));
    int handset = p && (*env)->CallIntMethod(env, p, (*env)->GetMethodID(env, iprop, "getValue", "()I")) == 1;
    int i, owned = 0;
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); return; }
    for (i = 0; i < CALLS; i++) owned |= calls[i].id && calls[i].spk;
    if (!handset && up("mediaGetAudioDeviceStatus", "(I)I", 1) != 1 && up("mediaGetAudioDeviceStatus", "(I)I", 2) != 1)
        { up("mediaSetSpeakerMode", "(Z)V", JNI_TRUE); c->spk = 1; }
    else if (!handset && !owned && up("mediaGetAudioDeviceStatus", "(I)I", 2) == 1) c->spk = 1;
}

static call_t *offhook(int id, int line)
{
    call_t *c;
    holdOthers(0);
    if (!(c = newcall(id, line))) return 0;
    up("uiNewCall", "(IIIIII)V", c->id, c->line, 0, 0, c->id, 0);
    info(c);
    state(c, 0);
    speaker(c);
    up("mediaToneStart", "(IIIIIZ)I", c->id, 0, 1, 0, 0, JNI_FALSE);
    return c;
}

static void dial(call_t *c)
{
    if (c->state == 0) up("mediaToneStop", "(II)I", 0, 0);
    if (c->fwd) {       /* the number of forward all */
        snprintf(fwd, sizeof fwd, "%s", c->num);
        logf_("forward %d %s", c->line, fwd);
        up("uiCfwdStatus", "(IZLjava/lang/String;Z)V", c->line, JNI_TRUE, js(fwd), JNI_TRUE);
        end(c);
        return;
    }
    snprintf(last, sizeof last, "%s", c->num);
    logf_("dial %d %s", c->id, c->num);
    if (busy[0] && !strcmp(busy, c->num)) { post(300, E_INUSE, c->id, c->line, 0, 0); return; }   /* the far end is in use */
    speaker(c);
    state(c, 4);
    info(c);
    up("uiUpdatePlacedCall", "(II[B[B)V", c->id, c->line, ba(""), ba(c->num));
    post(300, E_RINGOUT, c->id, c->line, 0, 0);
}

static void answer(call_t *c)
{
    up("mediaRingStop", "(I)I", c->line);
    holdOthers(c);
    speaker(c);
    state(c, 5);
}

static void registerLines(void)
{
    int n = lines(), l, any = 0;
    up("platformCcModeNotify", "(I)V", 0);
    up("uiSipCfgDone", "()V");
    up("platformSetTime", "(J)V", (jlong) time(0));
    for (l = 1; l <= n && l < 256; l++) {
        int f = icache[104 + l - 1];
        reg[l] = (f == 9 || f == 23) && dn(l)[0];
        any |= reg[l];
    }
    if (!any) reg[1] = 1;
    for (l = 1; l <= n && l < 256; l++)
        if (reg[l]) { logf_("registered %d %s", l, dn(l)); up("uiLineRegState", "(IZ)V", l, JNI_TRUE); }
}

/* TRANSFER (4) and CONFERENCE (13) on a connected call hold it and open a consultation call on its line, as NEWCALL
 * does, marked as the transfer (1) or conference (2) consultation. Pressed again on that consultation, a transfer
 * ends both calls; a conference ends the held one and leaves the consultation as the conferenced call (state 11;
 * the model keeps it connected, with its media). */
static int xheld, xconsult;
static void consult(call_t *c, int code)
{
    call_t *h = c && c->id == xconsult ? find(xheld) : 0;
    if (h) {
        logf_("%s %d %d", code == 4 ? "transfer" : "conference", h->id, c->id);
        end(h);
        if (code == 4) { end(c); return; }
        logf_("state %d %d 11", c->id, c->line);
        up("uiCallState", "(IIII)V", c->id, c->line, 11, 0);
        up("uiSetCallAttr", "(III)V", c->id, c->line, 0);
    } else if (c && c->state == 5 && (h = offhook(0, c->line))) {
        xheld = c->id; xconsult = h->id;
        up("uiSetCallAttr", "(III)V", h->id, h->line, code == 4 ? 1 : 2);
    }
}

static void endAll(void)
{
    int i;
    for (i = 0; i < CALLS; i++) if (calls[i].id) end(&calls[i]);
}

static void softkey(call_t *c, int line, int code, const char *name)
{
    logf_("softkey %d %s %d", c ? c->id : 0, name ? name : "", code);
    switch (code) {
    case 1: if (last[0] && ((c && c->state == 0) || (c = offhook(0, line)))) { snprintf(c->num, sizeof c->num, "%s", last); dial(c); } break;
    case 2: offhook(0, line); break;
    case 3: if (c && c->state == 5) state(c, 6); break;
    case 4: case 13: consult(c, code); break;
    case 5:
        if (fwd[0]) { fwd[0] = 0; logf_("forward %d off", line); up("uiCfwdStatus", "(IZLjava/lang/String;Z)V", line, JNI_FALSE, js(""), JNI_TRUE); }
        else if (c || (c = offhook(0, line))) c->fwd = 1;
        break;
    case 8: if (c && c->state == 12 && c->num[0]) { c->num[strlen(c->num) - 1] = 0; up("uiDeleteLastDigit", "(II)V", c->id, c->line); } break;
    case 9: if (c) end(c); break;
    case 10: if (c && c->state == 6) { holdOthers(c); speaker(c); state(c, 5); } break;
    case 11: if (c && c->state == 3) answer(c); break;
    case 69: dnd = !dnd; up("uiSetDND", "(ZZ)V", dnd ? JNI_TRUE : JNI_FALSE, JNI_FALSE); break;
    case 100: if (c && (c->state == 0 || c->state == 12) && c->num[0]) dial(c); break;
    }
}

/* A command of the far side, from the control file. */
static void command(char *s)
{
    char *w = strtok(s, " \t\r\n"), *r;
    call_t *c;
    if (!w) return;
    r = strtok(0, "\r\n");
    logf_("command %s %s", w, r ? r : "");
    if (!strcmp(w, "incoming")) {
        int line = 1; char num[128] = "", name[64] = "";
        if (r) sscanf(r, "%d %127s %63[^\n]", &line, num, name);
        if (fwd[0]) { logf_("forwarded %s %s", num, fwd); return; }
        if (!(c = newcall(0, line))) return;
        c->incoming = 1; c->state = 3;
        snprintf(c->num, sizeof c->num, "%s", num); snprintf(c->name, sizeof c->name, "%s", name);
        info(c);
        logf_("state %d %d 3", c->id, c->line);
        up("mediaRingStart", "(III)I", c->line, 2, 0);   /* ring mode 2: normal ring (1 is ring off) */
    } else if (!strcmp(w, "hangup")) {
        if ((c = r ? find(atoi(r)) : newest())) end(c);
    } else if (!strcmp(w, "xsi")) {
        up("uiXsiReq", "(IIIIIIIILjava/lang/String;)V", 0, 1, 0, ++reqId, 0, 0, 0, 0, js(r));
    } else if (!strcmp(w, "uri")) {
        up("uiExecuteUri", "(Ljava/lang/String;)V", js(r));
    } else if (!strcmp(w, "mwi")) {
        int line = 1, st = 1;
        if (r) sscanf(r, "%d %d", &line, &st);
        up("uiMwiStatus", "(II)V", line, st);
    } else if (!strcmp(w, "reset")) {
        up("platformResetReq", "(I)V", r ? atoi(r) : 1);
    } else if (!strcmp(w, "busy")) {
        snprintf(busy, sizeof busy, "%s", r ? r : "");
    } else if (!strcmp(w, "blf")) {
        int id = 0, st = 0, line = 0;
        if (r) sscanf(r, "%d %d %d", &id, &st, &line);
        up("blfNotification", "(III)V", id, st, line);
    } else if (!strcmp(w, "regfail")) {
        up("uiRegAllFailed", "()V");
    }
}

static void poll_(void)
{
    FILE *f = ctl[0] ? fopen(ctl, "r") : 0;
    char line[4096];
    if (f) {
        fseek(f, ctlpos, SEEK_SET);
        while (fgets(line, sizeof line, f) && strchr(line, '\n')) { ctlpos = ftell(f); command(line); }
        fclose(f);
    }
    post(200, E_POLL, 0, 0, 0, 0);
}

static void handle(ev *e)
{
    call_t *c = find(e->call);
    switch (e->kind) {
    case E_INIT:
        digitms = prop("cc_adapter.digitms", 3000, 0, 0);
        answerms = prop("cc_adapter.answerms", 2000, 0, 0);
        if (!polling && prop("cc_adapter.control", 0, ctl, sizeof ctl)) {
            FILE *f = fopen(ctl, "r");
            if (f) { fseek(f, 0, SEEK_END); ctlpos = ftell(f); fclose(f); }
            polling = 1;
            post(200, E_POLL, 0, 0, 0, 0);
        }
        registerLines();
        break;
    case E_SHUTDOWN: case E_UNLOAD: {
        int l;
        endAll();
        for (l = 1; l < 256; l++) if (reg[l]) { reg[l] = 0; logf_("unregistered %d", l); up("uiLineRegState", "(IZ)V", l, JNI_FALSE); }
        if (e->kind == E_SHUTDOWN) up("shutdownCCAck", "()V");
        break; }
    case E_OFFHOOK:
        if (c && c->state == 3) answer(c);
        else if (c && c->state == 6) { holdOthers(c); speaker(c); state(c, 5); }
        else if (!c) offhook(e->call, e->line);
        break;
    case E_ONHOOK: if (c && c->state != 3) end(c); break;
    case E_KEY:
        if (c && c->state == 5) { char d[2] = { (char) e->arg, 0 }; logf_("digit %d %s", c->id, d); up("uiKeypadButton", "(Ljava/lang/String;I)V", js(d), 1); break; }
        if (!c || (c->state != 0 && c->state != 12)) break;
        if (c->state == 0) { up("mediaToneStop", "(II)I", 0, 0); c->state = 12; }
        if (e->arg == '#') { if (c->num[0]) dial(c); break; }
        if (strlen(c->num) < sizeof c->num - 1) c->num[strlen(c->num)] = (char) e->arg;
        post(digitms, E_DIALNOW, c->id, c->line, ++c->gen, 0);
        break;
    case E_DIALNOW: if (c && c->gen == e->arg && c->state == 12 && c->num[0]) dial(c); break;
    case E_FEATURE:
        logf_("feature %d %d %s %d", e->call, e->line, e->text ? e->text : "", e->arg);
        if (e->text && !strncmp(e->text, "PRIVACY_O", 9)) up("uiSetPrivacy", "(IZ)V", e->line, e->text[9] == 'N' ? JNI_TRUE : JNI_FALSE);
        if (e->arg != 1 && e->arg != 4) break;      /* 1 speed dial, 4 voice mail: the event is the number */
        /* fall through */
    case E_DIALSTR:
        if (!c && !(c = offhook(e->call, e->line))) break;
        if (c->state == 0 || c->state == 12) { snprintf(c->num, sizeof c->num, "%s", e->text ? e->text : ""); dial(c); }
        break;
    case E_SK: softkey(c, e->line > 0 ? e->line : 1, e->arg, e->text); break;
    case E_BLF:
        logf_("blf-subscribe %d %s %d", e->call, e->text ? e->text : "", e->line);
        up("blfNotification", "(III)V", e->call, 0, e->line); break;
    case E_RINGOUT:
        if (c && c->state == 4) { state(c, 2); up("mediaToneStart", "(IIIIIZ)I", c->id, 4, 1, 0, 0, JNI_FALSE); post(answerms, E_ANSWERED, c->id, c->line, 0, 0); }
        break;
    case E_ANSWERED: if (c && c->state == 2) { up("mediaToneStop", "(II)I", 4, 0); state(c, 5); } break;
    case E_POLL: poll_(); break;
    case E_INUSE: if (c && (c->state == 0 || c->state == 12)) state(c, 13); break;
    }
}

static void *worker(void *unused)
{
    JavaVMAttachArgs a = { JNI_VERSION_1_6, "cc_adapter", 0 };
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, &a);
    for (;;) {
        ev *e;
        pthread_mutex_lock(&mu);
        while (!queue || queue->due > now()) {
            if (!queue) pthread_cond_wait(&cv, &mu);
            else {
                struct timespec ts; long long d = queue->due;
                ts.tv_sec = d / 1000; ts.tv_nsec = (d % 1000) * 1000000L;
                pthread_cond_timedwait(&cv, &mu, &ts);
            }
        }
        e = queue; queue = e->next;
        pthread_mutex_unlock(&mu);
        if ((*env)->PushLocalFrame(env, 64) == 0) { handle(e); (*env)->PopLocalFrame(env, 0); }
        free(e->text); free(e);
    }
    return 0;
}

static jclass global(JNIEnv *je, const char *name)
{
    jclass c = (*je)->FindClass(je, name);
    if (!c) { (*je)->ExceptionClear(je); return 0; }
    return (*je)->NewGlobalRef(je, c);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *je; pthread_t t;
    jvm = vm;
    if ((*vm)->GetEnv(vm, (void **) &je, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    ui = global(je, "cip/sipcc/JPlatUi");
    lcc = global(je, "cip/cfg/LineCountConfig");
    sys = global(je, "java/lang/System");
    props = global(je, "cip/props/Property");
    iprop = global(je, "cip/props/IntegerProperty");
    if (!ui || !lcc || !sys || !props || !iprop) return JNI_ERR;
    pthread_create(&t, 0, worker, 0);
    pthread_detach(t);
    return JNI_VERSION_1_6;
}

static char *str(JNIEnv *je, jstring s)
{
    const char *c; char *r;
    if (!s) return 0;
    c = (*je)->GetStringUTFChars(je, s, 0); r = strdup(c);
    (*je)->ReleaseStringUTFChars(je, s, c);
    return r;
}

static void postS(int kind, int call, int line, int arg, JNIEnv *je, jstring s)
{
    char *t = str(je, s);
    post(0, kind, call, line, arg, t);
    free(t);
}

#define N(name) JNICALL Java_cip_sipcc_NativeCC_##name
JNIEXPORT void N(initSaMem)(JNIEnv *je, jclass k) { }
JNIEXPORT void N(initCC)(JNIEnv *je, jclass k, jstring ip, jbyteArray mac) { post(0, E_INIT, 0, 0, 0, 0); }
JNIEXPORT void N(unloadCC)(JNIEnv *je, jclass k) { post(0, E_UNLOAD, 0, 0, 0, 0); }
JNIEXPORT void N(shutdownCC)(JNIEnv *je, jclass k, jint cause, jstring details) { post(0, E_SHUTDOWN, 0, 0, cause, 0); }
JNIEXPORT void N(restartCC)(JNIEnv *je, jclass k, jboolean reset, jstring dev, jbyteArray p) { post(0, E_INIT, 0, 0, 0, 0); }
JNIEXPORT void N(ccSetHardReset)(JNIEnv *je, jclass k, jboolean keep) { }
JNIEXPORT jint N(ccGetNewCallId)(JNIEnv *je, jclass k)
{
    int id;
    pthread_mutex_lock(&mu); id = nextId++; pthread_mutex_unlock(&mu);
    return id;
}
JNIEXPORT void N(ccOffhook)(JNIEnv *je, jclass k, jint call, jint line) { post(0, E_OFFHOOK, call, line, 0, 0); }
JNIEXPORT void N(ccOnhook)(JNIEnv *je, jclass k, jint call, jint line) { post(0, E_ONHOOK, call, line, 0, 0); }
JNIEXPORT void N(ccKeypress)(JNIEnv *je, jclass k, jint call, jint line, jchar key) { post(0, E_KEY, call, line, key, 0); }
JNIEXPORT void N(ccDialStr)(JNIEnv *je, jclass k, jint call, jint line, jstring s) { postS(E_DIALSTR, call, line, 0, je, s); }
JNIEXPORT void N(ccSkEvent)(JNIEnv *je, jclass k, jint call, jint line, jstring ev, jint data, jstring ext)
{ postS(E_SK, call, line, data, je, ev); }
/* The callers pass the line first: (line, call, event, data). */
JNIEXPORT void N(ccFeatureEvent)(JNIEnv *je, jclass k, jint line, jint call, jstring ev, jint data)
{ postS(E_FEATURE, call, line, data, je, ev); }

/* The dial plan: its version stamp, "" when it has none, null when the file cannot be read. */
JNIEXPORT jstring N(ccSetDP)(JNIEnv *je, jclass k, jstring path)
{
    char *p = str(je, path), buf[4096] = "", *v, *q;
    FILE *f = p ? fopen(p, "r") : 0;
    free(p);
    if (!f) return 0;
    buf[fread(buf, 1, sizeof buf - 1, f)] = 0;
    fclose(f);
    if ((v = strstr(buf, "versionStamp=\"")) && (q = strchr(v += 14, '"'))) *q = 0; else v = "";
    return (*je)->NewStringUTF(je, v);
}

static void setS(int slot, char *v)
{
    pthread_mutex_lock(&mu);
    if (slot >= 0 && slot < CACHE) { free(scache[slot]); scache[slot] = v; v = 0; }
    pthread_mutex_unlock(&mu);
    free(v);
}
static void setI(int slot, int v) { if (slot >= 0 && slot < CACHE) icache[slot] = v; }
JNIEXPORT void N(setPropertyCacheString)(JNIEnv *je, jclass k, jint t, jstring v) { setS(t, str(je, v)); }
JNIEXPORT void N(setPropertyCacheInteger)(JNIEnv *je, jclass k, jint t, jint v) { setI(t, v); }
JNIEXPORT void N(setPropertyCacheBoolean)(JNIEnv *je, jclass k, jint t, jboolean v) { setI(t, v); }
JNIEXPORT void N(setPropertyCacheByte)(JNIEnv *je, jclass k, jint t, jbyte v) { setI(t, v); }
JNIEXPORT void N(setPropertyCacheByteArray)(JNIEnv *je, jclass k, jint t, jbyteArray v, jint len) { setI(t, len); }
JNIEXPORT void N(ConfigDone)(JNIEnv *je, jclass k) { }
JNIEXPORT void N(ccBLFSubscribe)(JNIEnv *je, jclass k, jint id, jint dur, jstring user, jstring target, jint line, jint mask)
{ postS(E_BLF, id, line, 0, je, target); }
JNIEXPORT void N(ccBLFUnsubscribe)(JNIEnv *je, jclass k, jint id) { }
JNIEXPORT void N(ccBLFUnsubscribeAll)(JNIEnv *je, jclass k) { }
JNIEXPORT void N(ccSubHandlerInitialized)(JNIEnv *je, jclass k) { }
JNIEXPORT void N(putRtpStats)(JNIEnv *je, jclass k, jstring type, jstring stats) { }
JNIEXPORT jint N(sendSIPAlarm)(JNIEnv *je, jclass k, jstring alarm)
{
    char *a = str(je, alarm);
    logf_("alarm %s", a ? a : "");
    free(a);
    return 0;
}
JNIEXPORT void N(ccRegFailoverRsp)(JNIEnv *je, jclass k, jint r) { }
JNIEXPORT void N(ccRegFallbackRsp)(JNIEnv *je, jclass k, jint r, jboolean secure) { }
JNIEXPORT void N(ccXsiResponse)(JNIEnv *je, jclass k, jint type, jint expect, jint code, jint req, jint delay,
                                jint id, jint line, jint call, jstring body)
{
    char *b = str(je, body);
    logf_("xsi-response %d %s", req, b ? b : "");
    free(b);
}
JNIEXPORT void N(ccXsiEvent)(JNIEnv *je, jclass k, jint type, jint seq, jint dseq, jint delay, jstring body)
{
    char *b = str(je, body);
    logf_("xsi-event %d %s", type, b ? b : "");
    free(b);
}
JNIEXPORT void N(resetDNDState)(JNIEnv *je, jclass k) { dnd = 0; }
JNIEXPORT void N(availableLines)(JNIEnv *je, jclass k, jint n) { }
JNIEXPORT jboolean N(getJoinPending)(JNIEnv *je, jclass k) { return JNI_FALSE; }
