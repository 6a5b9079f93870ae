package com.pelrotro.vsapicompat;

/**
 * Same as VSContext in VSApi library
 */
public class VSContext extends com.pelrotro.vsapi.VSContext {
}
