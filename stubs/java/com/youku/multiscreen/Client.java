// Stand-in for the multiscreen SDK's Client: one UPnP media renderer as read from its device
// description. A plain bean (kept as JSON in the recent-devices store), compared by value.
package com.youku.multiscreen;

import java.util.Properties;

public class Client implements Comparable<Client> {
    private String deviceUuid;
    private String name;
    private String manufacturer;
    private String model;
    private String devDesUrl;
    /** how the device was found: "ssdp" or "desurl" */
    private String devFrom;

    public Client() {
    }

    public Client(Client other) {
        deviceUuid = other.deviceUuid;
        name = other.name;
        manufacturer = other.manufacturer;
        model = other.model;
        devDesUrl = other.devDesUrl;
        devFrom = other.devFrom;
    }

    Client(String deviceUuid, String name, String manufacturer, String model, String devDesUrl, String devFrom) {
        this.deviceUuid = deviceUuid;
        this.name = name;
        this.manufacturer = manufacturer;
        this.model = model;
        this.devDesUrl = devDesUrl;
        this.devFrom = devFrom;
    }

    /** A renderer is usable once its description gave a UDN, the names and where it came from. */
    public boolean checkValid() {
        return notEmpty(deviceUuid) && notEmpty(name) && notEmpty(manufacturer) && notEmpty(model)
                && notEmpty(devDesUrl);
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getName() {
        return name;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getDevDesUrl() {
        return devDesUrl;
    }

    public String getDevFrom() {
        return devFrom;
    }

    /** A fixed 0..99 bucket per device, from its uuid, for staged rules. */
    public int getBucket() {
        return null == deviceUuid ? 0 : (deviceUuid.toLowerCase().hashCode() & 0x7fffffff) % 100;
    }

    public void toUtProp(Properties props) {
        props.setProperty("dev_uuid", String.valueOf(deviceUuid));
        props.setProperty("dev_name", String.valueOf(name));
        props.setProperty("dev_manufacturer", String.valueOf(manufacturer));
        props.setProperty("dev_model", String.valueOf(model));
        props.setProperty("dev_desurl", String.valueOf(devDesUrl));
        props.setProperty("dev_from", String.valueOf(devFrom));
        props.setProperty("dev_bucket", String.valueOf(getBucket()));
    }

    @Override
    public int compareTo(Client other) {
        int ret = String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        return 0 != ret ? ret : String.valueOf(deviceUuid).compareToIgnoreCase(String.valueOf(other.deviceUuid));
    }

    /** The same renderer, however it was found. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Client)) {
            return false;
        }
        Client c = (Client) o;
        return eq(deviceUuid, c.deviceUuid) && eq(name, c.name) && eq(manufacturer, c.manufacturer)
                && eq(model, c.model) && eq(devDesUrl, c.devDesUrl);
    }

    @Override
    public int hashCode() {
        return String.valueOf(deviceUuid).toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return "Client{" + name + ", " + manufacturer + ", " + model + ", " + deviceUuid + ", " + devDesUrl + ", " + devFrom + "}";
    }

    private static boolean eq(String a, String b) {
        return null == a ? null == b : a.equalsIgnoreCase(b);
    }

    private static boolean notEmpty(String s) {
        return null != s && !s.isEmpty();
    }
}
