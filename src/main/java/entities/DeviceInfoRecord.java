package entities;

import database.binding.Column;

/**
 * A user's record at users/<uid>/l: the device the account is kept on and, if banned, the ban.
 */
public class DeviceInfoRecord {

    private String deviceId;
    private BanData banData;

    public String getDeviceId() {
        return deviceId;
    }

    @Column("d")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public BanData getBanData() {
        return banData;
    }

    @Column("b")
    public void setBanData(BanData banData) {
        this.banData = banData;
    }
}
