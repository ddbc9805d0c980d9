/*
 * Tracing sample covering overloaded constructors, a parameter fed by a constructor's unqualified
 * call, and an unrelated object creation.
 */
package com.demo;

import javax.crypto.Cipher;

public class Box {
    public Box() {
        init("AES");
    }

    public Box(int n) throws Exception {
        Cipher.getInstance("Blowfish");
    }

    public Box(String s) throws Exception {
        Cipher.getInstance("RC2");
    }

    private void init(String alg) throws Exception {
        // MainTest traces alg back to the init call in Box().
        Cipher.getInstance(alg);
    }

    public void ecb() throws Exception {
        Object o = new Object();
        Cipher.getInstance("AES/ECB/PKCS5Padding");
    }
}
