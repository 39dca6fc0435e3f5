/*
 * Sets the Wi-Fi band by replacing the base's empty payload with one band byte. Sending and the
 * choice of receiver come from DataWifiCommand.
 */
package dji.midware.data.model.P3;

import dji.midware.data.config.P3.CmdIdWifi;

/**
 * Sets the Wi-Fi band. Request: [band] (0 = 2.4 GHz, 1 = 5 GHz).
 */
public class FrequencySetModel extends DataWifiCommand<FrequencySetModel> {
    private int frequencyBand;

    public FrequencySetModel() {
        super(CmdIdWifi.CmdIdType.SetFrequency);
    }

    public FrequencySetModel setFrequencyBand(int frequencyBand) {
        this.frequencyBand = frequencyBand;
        return this;
    }

    @Override
    protected void doPack() {
        // Only the low 8 bits go out.
        _sendData = new byte[]{(byte) frequencyBand};
    }
}
