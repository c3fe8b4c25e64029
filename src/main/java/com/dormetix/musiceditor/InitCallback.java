package com.dormetix.musiceditor;

import u4.c_2;

/**
 * Startup completion hook; a() is empty, so nothing reacts.
 */
public final class InitCallback implements c_2 {
    @Override
    public final void a() {
    }
}
