/*
 * Stand-in for the game's native library, which CallJava's nativeCpp* methods are bound to by JNI
 * (its C++ code is not in this repository): a Robolectric shadow of CallJava, named in
 * robolectric.properties, that prints each call and its thread, and keeps it in CALLS for tests.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CallJava.class)
public class NativeGame {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    private static void called(String name, Object... args) {
        String line = name + Arrays.toString(args) + " on " + Thread.currentThread().getName();
        System.out.println("native: " + line);
        CALLS.add(line);
    }

    @Implementation
    protected static void nativeCppInt1(int aCode, int aValue1) {
        called("nativeCppInt1", aCode, aValue1);
    }

    @Implementation
    protected static void nativeCppInt2(int aCode, int aValue1, int aValue2) {
        called("nativeCppInt2", aCode, aValue1, aValue2);
    }

    @Implementation
    protected static void nativeCppChar1(int aCode, String aValue1) {
        called("nativeCppChar1", aCode, aValue1);
    }

    @Implementation
    protected static void nativeCppChar2(int aCode, String aValue1, String aValue2) {
        called("nativeCppChar2", aCode, aValue1, aValue2);
    }
}
