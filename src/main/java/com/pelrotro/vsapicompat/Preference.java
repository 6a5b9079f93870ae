package com.pelrotro.vsapicompat;

/**
 * Same as Preference in VSApi library
 */
public final class Preference extends com.pelrotro.vsapi.Preference {
}
