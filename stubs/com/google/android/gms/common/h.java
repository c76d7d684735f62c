// Stand-in for the outside library's certificate holder that bj, bk and ce extend.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

class h {
    abstract static class ad {
        private final byte[] bytes;

        ad(byte[] bytes) {
            this.bytes = bytes;
        }

        protected abstract byte[] b();
    }

    static final class a_2 {
        // The string's own bytes, as given.
        static byte[] a(String text) {
            return text.getBytes(StandardCharsets.ISO_8859_1);
        }
    }
}
