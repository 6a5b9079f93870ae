package com.renvivex.sdk.model;

/**
 * Which layers a screenshot holds. The ordinals are the capture types that SDKMediaHelper passes
 * on: 0 the video only, 1 video and OSD, 2 the OSD only.
 */
public enum SDKShotType {
    VIDEO_ONLY,
    VIDEO_AND_OSD,
    OSD_ONLY
}
