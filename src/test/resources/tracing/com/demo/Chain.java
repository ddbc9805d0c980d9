/*
 * Tracing sample where the algorithm name passes up a chain of static callers, so MainTest expects
 * a failed trace ending at d.
 */
package com.demo;

import java.security.MessageDigest;

public class Chain {
    static void a(String x) throws Exception {
        MessageDigest.getInstance(x);
    }

    static void b(String y) throws Exception {
        Chain.a(y);
    }

    static void c(String z) throws Exception {
        Chain.b(z);
    }

    static void d(String w) throws Exception {
        Chain.c(w);
    }
}
