/*
 * Implements WifiAbstraction by turning each call into one request on a midware model. Setters
 * check their input first, then send the value and report success with a null value. Getters send
 * a query and, on success, read the answer from the same model instance. Every failure code is
 * mapped through DJIError.getDJIError before it reaches the caller's HardwareAbstraction.Callback,
 * and all results are reported through CallbackUtils. Each call builds a fresh model, so calls
 * share no state.
 */
package dji.sdksharedlib.hardware.abstractions.wifi;

import dji.common.airlink.AirLinkUtils;
import dji.common.airlink.WiFiFrequencyBand;
import dji.common.error.DJIAirLinkError;
import dji.common.error.DJIError;
import dji.common.util.CallbackUtils;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataWifiGetPassword;
import dji.midware.data.model.P3.DataWifiGetSSID;
import dji.midware.data.model.P3.DataWifiGetWifiFrequency;
import dji.midware.data.model.P3.FrequencySetModel;
import dji.midware.data.model.P3.PasswordSetModel;
import dji.midware.data.model.P3.SsidSetModel;
import dji.midware.data.model.P3.WifiRestart;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

public class WifiController extends WifiAbstraction {


    @Override
    public void setFrequencyBand(WiFiFrequencyBand frequencyBand, final HardwareAbstraction.Callback callback) {
        // A null or UNKNOWN band is rejected with DJIAirLinkError.COMMON_PARAM_ILLEGAL before any
        // request is sent.
        if (frequencyBand == null || frequencyBand.equals(WiFiFrequencyBand.UNKNOWN)) {
            CallbackUtils.onFailure(callback, DJIAirLinkError.COMMON_PARAM_ILLEGAL);
        } else {
            FrequencySetModel data = new FrequencySetModel();
            data.setFromLongan(false);
            // The band is sent as a code: FREQUENCY_BAND_2_DOT_4_GHZ becomes 0, and any other band
            // that passed the check above becomes 1.
            data.setFrequencyBand(frequencyBand.equals(WiFiFrequencyBand.FREQUENCY_BAND_2_DOT_4_GHZ)? 0:1 ).start(new dji.midware.callback.Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        CallbackUtils.onSuccess(callback, null);
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                    }
                }
            );
        }
    }

    @Override
    public void getFrequencyBand(final HardwareAbstraction.Callback callback) {
        // The model is final because onSuccess reads its result after the asynchronous answer
        // arrives.
        final DataWifiGetWifiFrequency data = new DataWifiGetWifiFrequency();
        data.setFromLongan(false);
        data.start(
                new dji.midware.callback.Callback() {

                    @Override
                    public void onSuccess(Object arg) {
                        // The raw result is converted back into a band with
                        // WiFiFrequencyBand.find.
                        CallbackUtils.onSuccess(callback, WiFiFrequencyBand.find(data.getResult()));
                    }

                    @Override
                    public void onFailure(Ccode ccode) {
                        CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                    }
                });
    }

    @Override
    public void setSsid(String ssid, final HardwareAbstraction.Callback callback) {
        // Rejected input is reported as DJIError.COMMON_PARAM_ILLEGAL, while the other setters use
        // the DJIAirLinkError constant, and no request is sent.
        if (AirLinkUtils.verifySSID(ssid)) {
            CallbackUtils.onFailure(callback, DJIError.COMMON_PARAM_ILLEGAL);
        } else {
            SsidSetModel data = new SsidSetModel();
            data.setFromLongan(true);
            // The SSID is sent as bytes in the platform default charset.
            data.setSsid(ssid.getBytes()).start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                        }
                    }
            );
        }
    }

    @Override
    public void getSsid(final HardwareAbstraction.Callback callback) {
        // A null callback makes this a no-op with no request sent, unlike getFrequencyBand, which
        // queries even without a callback.
        if (null != callback) {
            final DataWifiGetSSID data = new DataWifiGetSSID().setFromLongan(true);
            data.start(
                    new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object arg) {
                            CallbackUtils.onSuccess(callback, data.getSSID());
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                        }
                    });
        }
    }

    @Override
    public void setPassword(String password, final HardwareAbstraction.Callback callback) {
        // The length counts UTF-16 chars, not bytes: "abc12345" has length 8 and passes, while
        // "abc1234" and null are rejected.
        if (password == null || password.length() < 8) {
            CallbackUtils.onFailure(callback, DJIAirLinkError.COMMON_PARAM_ILLEGAL);
        } else {
            PasswordSetModel data = new PasswordSetModel();
            data.setFromLongan(true);
            // The password is sent as bytes in the platform default charset, so non-ASCII text can
            // take more bytes than its char length.
            data.setPassword(password.getBytes()).start(new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            CallbackUtils.onSuccess(callback, null);
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                        }
                    }
            );
        }
    }

    @Override
    public void getPassword(final HardwareAbstraction.Callback callback) {
        // A null callback makes this a no-op with no request sent.
        if (null != callback) {
            final DataWifiGetPassword data = new DataWifiGetPassword().setFromLongan(true);
            data.start(
                    new dji.midware.callback.Callback() {
                        @Override
                        public void onSuccess(Object arg) {
                            // The password is read from the same model instance that made the
                            // query.
                            CallbackUtils.onSuccess(callback, data.getPassword());
                        }

                        @Override
                        public void onFailure(Ccode ccode) {
                            CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                        }
                    });
        }
    }

    @Override
    public void resetWifi(final HardwareAbstraction.Callback callback) {
        WifiRestart model = new WifiRestart();
        // The restart goes to the WifiG receiver (useWifi false). The result is reported as
        // success with a null value, or as the mapped error.
        model.setUseWifi(false);
        model.start(new dji.midware.callback.Callback() {
                       @Override
                       public void onSuccess(Object result) {
                           CallbackUtils.onSuccess(callback, null);
                       }

                       @Override
                       public void onFailure(Ccode ccode) {
                           CallbackUtils.onFailure(callback, DJIError.getDJIError(ccode));
                       }
                   }
        );
    }
}
