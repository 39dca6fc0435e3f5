/*
 * Declares the Wi-Fi link keys that every implementation must serve. These are the frequency band,
 * SSID and password, each with a getter and a setter, plus a Reboot action. All seven methods are
 * abstract, so each concrete link answers every one of them itself.
 */
package dji.sdksharedlib.hardware.abstractions.wifi;

import dji.common.airlink.WiFiFrequencyBand;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;
import dji.sdksharedlib.hardware.abstractions.SetterCommand;

/** The Wi-Fi link of the air link (AirLink, sub-component "WiFiLink"): its keys. */
public abstract class WifiAbstraction extends HardwareAbstraction {

    @SetterCommand("FrequencyBand")
    public abstract void setFrequencyBand(WiFiFrequencyBand frequencyBand, Callback callback);

    @GetterCommand("FrequencyBand")
    public abstract void getFrequencyBand(Callback callback);

    @SetterCommand("SSID")
    public abstract void setSsid(String ssid, Callback callback);

    @GetterCommand("SSID")
    public abstract void getSsid(Callback callback);

    @SetterCommand("Password")
    public abstract void setPassword(String password, Callback callback);

    @GetterCommand("Password")
    public abstract void getPassword(Callback callback);

    /**
     * The action's key is Reboot while the method is named resetWifi. The annotation carries the
     * key, not the method name.
     */
    @ActionCommand("Reboot")
    public abstract void resetWifi(Callback callback);
}
