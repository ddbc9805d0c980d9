/*
 * Sample scan input: MainTest expects hits for the literal and the constant-field calls, and none
 * for SM4.
 */
package com.demo;

import javax.crypto.Cipher;

public class Crypto {
    private static final String ALG = "DES";

    public void literal() throws Exception {
        Cipher.getInstance("AES");
    }

    public void field() throws Exception {
        Cipher.getInstance(ALG);
    }

    public void sm() throws Exception {
        Cipher.getInstance("SM4");
    }
}
