/*
 * Stand-in for the Estimote SDK's BeaconRegion (com.estimote.coresdk), used by Caramel's
 * Caramel.setupBeaconScanning: a named region of beacons by proximity UUID, where a null major or
 * minor matches any.
 */
package com.estimote.coresdk.observation.region.beacon;

import com.estimote.coresdk.recognition.packets.Beacon;

import java.util.UUID;

public class BeaconRegion {

    private final String identifier;
    private final UUID proximityUUID;
    private final Integer major;
    private final Integer minor;

    public BeaconRegion(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    /** Whether the beacon lies in this region. A null UUID, major or minor matches any. */
    public boolean contains(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.getProximityUUID()))
                && (major == null || major == beacon.getMajor())
                && (minor == null || minor == beacon.getMinor());
    }

    @Override
    public String toString() {
        return identifier + " [" + proximityUUID + ":" + major + ":" + minor + "]";
    }
}
