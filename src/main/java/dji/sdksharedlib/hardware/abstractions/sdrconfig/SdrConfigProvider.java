/*
 * Batches keyed reads of the SDR link configuration. Callers queue a key and a Request with
 * addItem, and execute receives the queued operations as one batch and sends a single
 * DataOsdGetSdrConfig query for all of them. On success ConfigCallback reads the fields of that
 * shared singleton and converts them into a value for each key. On failure every queued request
 * gets the same mapped error.
 */
package dji.sdksharedlib.hardware.abstractions.sdrconfig;

import dji.common.airlink.ChannelSelectionMode;
import dji.common.airlink.OcuSyncBandwidth;
import dji.common.error.DJIError;
import dji.common.util.SDRLinkHelper;
import dji.midware.callback.Callback;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataOsdGetSdrConfig;
import dji.sdksharedlib.hardware.base.Request;
import dji.sdksharedlib.hardware.base.Requester;

import java.util.List;

public class SdrConfigProvider extends Requester {

    public void addItem(String key, Request callback) {
        submit (new ConfigItem(key, callback));
    }

    @Override
    protected void execute(List<Object> operations) {
        // toArray into a ConfigItem array throws ArrayStoreException if any queued operation is
        // not a ConfigItem, so only addItem should feed this provider.
        ConfigItem[] items = operations.toArray(new ConfigItem[operations.size()]);
        DataOsdGetSdrConfig.getInstance().start(new ConfigCallback(items));

    }

    private class ConfigCallback implements Callback {
        private ConfigItem[] items;

        public ConfigCallback(ConfigItem[] items) {
            this.items = items;
        }

        @Override
        public void onSuccess(Object arg) {
            // Keys must match exactly, case included; an item whose key matches none of the three
            // branches gets neither onSuccess nor onFailure.
            for (ConfigItem item : items) {
                if (item.key.compareTo("Bandwidth") == 0) {
                    // Values are read from the singleton after the query answers, so each item
                    // sees the configuration returned by this batch's request.
                    item.callback.onSuccess(OcuSyncBandwidth.find(DataOsdGetSdrConfig.getInstance().getBandwidthType()));
                } else if (item.key.compareTo("FrequencyPointIndex") == 0) {
                    item.callback.onSuccess(SDRLinkHelper.convertFrequencyFormFrequencyPointIndex(DataOsdGetSdrConfig.getInstance().getSdrNf()));
                } else if (item.key.compareTo("ChannelSelectionMode") == 0) {
                    // A reported selection mode of 0 maps to ChannelSelectionMode value 1, anything else to 0
                    item.callback.onSuccess(ChannelSelectionMode.find(DataOsdGetSdrConfig.getInstance().getSelectionMode() == 0 ? 1 : 0));
                }
            }
        }

        @Override
        public void onFailure(Ccode ccode) {
            for (ConfigItem item : items) {
                item.callback.onFailure(DJIError.getDJIError(ccode));
            }

        }
    }

    public static class ConfigItem {
        public String key;
        public Request callback;

        public ConfigItem(String key, Request callback) {
            this.key = key;
            this.callback = callback;
        }
    }
}
