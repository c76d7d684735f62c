// Stand-in for a sound engine bank, the file of named sounds; it holds no audio data.
package com.crickettechnology.audio;

public class Bank {
    private Bank() {
    }

    public static Bank newBank(String path) {
        return new Bank();
    }

    public void destroy() {
    }
}
