/*
 * Plain device holder whose public fields its JSON mapper fills and writes.
 */
package ru.galtavan.android.data.remote.model;

public class DeviceGcm {

    public boolean active;

    public String deviceId;

    public String name;

    public String registrationId;
}
