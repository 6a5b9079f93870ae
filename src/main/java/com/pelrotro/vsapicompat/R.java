package com.pelrotro.vsapicompat;

public final class R {
    // Cannot be constructed
    private R() {
    }
}
