package com.pelrotro.vsapicompat;

/*
    Version number made of major, minor and patch parts that can be compared
 */
public class VSVersion implements Comparable<VSVersion> {
    private int majorVersion;
    private int minorVersion;
    private int patchVersion;

    public VSVersion(int majorVersion, int minorVersion, int patchVersion) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.patchVersion = patchVersion;
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    /*
    Returns true if this version is greater than or equal to the given version
     */
    public boolean greaterEqualThen(VSVersion v) {
        return compareTo(v) >= 0;
    }

    @Override
    public String toString() {
        // There is no zero padding, so sorting these strings does not give version order:
        // "v1.10.0" sorts before "v1.9.5".
        return "v" + majorVersion
                + "."+ minorVersion
                + "."+ patchVersion;
    }

    /*
    return 1 if this version is greater than the compared version,
    return -1 if this version is smaller than the compared version
    return 0 if this version equals to the compared version
     */
    @Override
    public int compareTo(VSVersion appVersion) {
        // A null argument throws NullPointerException here, before any part is compared.
        int major = appVersion.getMajorVersion();
        int minor = appVersion.getMinorVersion();
        int patch = appVersion.getPatchVersion();

        // Parts compare numerically, major first. A lower part counts only when all higher parts
        // are equal, so v1.10.0 is greater than v1.9.5.
        if(majorVersion > major) {
            return 1;
        }else if(majorVersion < major) {
            return -1;
        } else if(minorVersion > minor) {
            return 1;
        } else if(minorVersion < minor) {
            return -1;
        } else if(patchVersion > patch) {
            return 1;
        } else if(patchVersion < patch) {
            return -1;
        } else {
            return 0;
        }
    }
}
