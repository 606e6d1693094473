// Stand-in for an outside image-loader library (its obfuscated class name is kept): it holds nothing.
package com.a.a.b;

/** Image-loader singleton stand-in; the release calls have nothing to release. */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    public static d_2 a() {
        return INSTANCE;
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
