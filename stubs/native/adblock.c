/*
 * Stand-in for the native ad-block engine (libadblock) that com.calnevia.browser.adblock.AdblockEngine
 * loads: reads a rule file in a small subset of the Adblock Plus filter syntax and answers its queries.
 *   ||host^...   rule anchored at the start of the host or one of its subdomains
 *   |text        rule anchored at the start of the URL; a trailing | anchors it at the end
 *   text         any substring of the URL
 *   *  any run of characters;  ^  a separator (not a letter, digit, _ - . %) or the end
 *   @@rule       exception: a matching request is never blocked
 *   $third-party only when the request's host is not the page's domain (other options: rule skipped)
 * Lines starting with ! or [ and element-hiding rules (##) are skipped. Matching ignores case.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    char *pattern;
    int host_anchor;
    int start_anchor;
    int exception;
    int third_party;
} Rule;

static Rule *rules;
static int rule_count;

static int is_separator(char c) {
    return !(isalnum((unsigned char) c) || c == '_' || c == '-' || c == '.' || c == '%');
}

static int match_here(const char *p, const char *s) {
    for (;; p++, s++) {
        if (*p == 0) return 1;
        if (*p == '|' && p[1] == 0) return *s == 0;
        if (*p == '*') {
            while (*p == '*') p++;
            for (;; s++) {
                if (match_here(p, s)) return 1;
                if (*s == 0) return 0;
            }
        }
        if (*p == '^') {
            if (*s == 0) return match_here(p + 1, s);
            if (!is_separator(*s)) return 0;
            continue;
        }
        if (*s == 0 || *p != *s) return 0;
    }
}

/* The host part of a lower-case URL: [*start, *end). */
static void find_host(const char *url, const char **start, const char **end) {
    const char *h = strstr(url, "://");
    h = h ? h + 3 : url;
    const char *e = h;
    while (*e && *e != '/' && *e != ':' && *e != '?' && *e != '#') e++;
    *start = h;
    *end = e;
}

/* host equals domain or is a subdomain of it. */
static int same_site(const char *host, size_t host_len, const char *domain) {
    size_t n = strlen(domain);
    if (n == 0 || host_len < n || strncmp(host + host_len - n, domain, n) != 0) return 0;
    return host_len == n || host[host_len - n - 1] == '.';
}

static int rule_matches(const Rule *r, const char *url, const char *domain) {
    const char *hs, *he;
    find_host(url, &hs, &he);
    if (r->third_party && domain && same_site(hs, he - hs, domain)) return 0;
    if (r->start_anchor) return match_here(r->pattern, url);
    if (r->host_anchor) {
        for (const char *p = hs; p < he; p++) {
            if ((p == hs || p[-1] == '.') && match_here(r->pattern, p)) return 1;
        }
        return 0;
    }
    for (const char *p = url; *p; p++) {
        if (match_here(r->pattern, p)) return 1;
    }
    return 0;
}

static int blocked(const char *url, const char *domain, int hosts_only) {
    int hit = 0;
    for (int i = 0; i < rule_count; i++) {
        const Rule *r = &rules[i];
        if (hosts_only && !r->host_anchor) continue;
        if (r->exception) {
            if (rule_matches(r, url, domain)) return 0;
        } else if (!hit) {
            hit = rule_matches(r, url, domain);
        }
    }
    return hit;
}

static char *lower_copy(const char *s) {
    char *c = strdup(s);
    for (char *p = c; *p; p++) *p = (char) tolower((unsigned char) *p);
    return c;
}

static void add_rule(char *line) {
    Rule r = {0};
    if (strncmp(line, "@@", 2) == 0) {
        r.exception = 1;
        line += 2;
    }
    char *options = strchr(line, '$');
    if (options) {
        *options++ = 0;
        if (strcmp(options, "third-party") != 0) return;
        r.third_party = 1;
    }
    if (strncmp(line, "||", 2) == 0) {
        r.host_anchor = 1;
        line += 2;
    } else if (line[0] == '|') {
        r.start_anchor = 1;
        line++;
    }
    if (*line == 0) return;
    Rule *grown = realloc(rules, (rule_count + 1) * sizeof(Rule));
    if (!grown) return;
    rules = grown;
    r.pattern = lower_copy(line);
    rules[rule_count++] = r;
}

static int load_rules(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char line[4096];
    while (fgets(line, sizeof line, f)) {
        line[strcspn(line, "\r\n")] = 0;
        if (line[0] == 0 || line[0] == '!' || line[0] == '[' || strstr(line, "##") || strstr(line, "#@#")) continue;
        add_rule(line);
    }
    fclose(f);
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_browser_adblock_AdblockEngine_init(
        JNIEnv *env, jclass cls, jobject context, jstring dat, jstring css_path) {
    if (dat == NULL) return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, dat, NULL);
    int ok = load_rules(path);
    (*env)->ReleaseStringUTFChars(env, dat, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_browser_adblock_AdblockEngine_matches(
        JNIEnv *env, jclass cls, jstring domain, jstring url) {
    if (url == NULL) return JNI_FALSE;
    const char *u = (*env)->GetStringUTFChars(env, url, NULL);
    const char *d = domain ? (*env)->GetStringUTFChars(env, domain, NULL) : NULL;
    char *lu = lower_copy(u);
    char *ld = d ? lower_copy(d) : NULL;
    int result = blocked(lu, ld, 0);
    free(lu);
    free(ld);
    if (d) (*env)->ReleaseStringUTFChars(env, domain, d);
    (*env)->ReleaseStringUTFChars(env, url, u);
    return result ? JNI_TRUE : JNI_FALSE;
}

/* Whether a host rule blocks the whole host, i.e. matches its root address. */
JNIEXPORT jboolean JNICALL Java_com_calnevia_browser_adblock_AdblockEngine_hostMatches(
        JNIEnv *env, jclass cls, jstring domain) {
    if (domain == NULL) return JNI_FALSE;
    const char *d = (*env)->GetStringUTFChars(env, domain, NULL);
    size_t n = strlen(d);
    char *url = malloc(n + 9);
    snprintf(url, n + 9, "http://%s/", d);
    char *lu = lower_copy(url);
    int result = blocked(lu, NULL, 1);
    free(lu);
    free(url);
    (*env)->ReleaseStringUTFChars(env, domain, d);
    return result ? JNI_TRUE : JNI_FALSE;
}
