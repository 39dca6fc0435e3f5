/*
 * Handles pairing of the two batteries, addressed as index 1 and 2, by comparing and writing a
 * shared checksum. Reading the state fetches each battery's stored checksum in one CommandBatch,
 * and counts the batteries as paired only when both checksums exist and match byte for byte.
 * Pairing runs two batches in order: it first reads both barcodes, then writes a checksum built
 * from them to both batteries. On success it reports PAIRED and caches it under this abstraction's
 * PairingState key.
 */
package dji.sdksharedlib.hardware.abstractions.battery;

import dji.common.battery.PairingState;
import dji.common.error.DJIBatteryError;
import dji.common.error.DJIError;
import dji.midware.data.config.P3.Ccode;
import dji.midware.data.model.P3.DataSmartBatteryGetBarCode;
import dji.midware.data.model.P3.DataSmartBatteryGetPair;
import dji.midware.data.model.P3.SmartBatterySetPair;
import dji.midware.util.CommandBatch;
import dji.sdksharedlib.extension.KeyHelper;
import dji.sdksharedlib.hardware.abstractions.ActionCommand;
import dji.sdksharedlib.hardware.abstractions.GetterCommand;
import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction.Callback;

import java.util.Arrays;

public class Inspire2BatteryAbstraction extends PairableBatteryAbstraction {

    public final String cacheName = "DJISDKCacheInspire2BatteryAbstraction";

    @GetterCommand(value = "PairingState")
    public void getPairingState(final Callback callback) {
        final DataSmartBatteryGetPair first = new DataSmartBatteryGetPair();
        first.setIndex(1);

        final DataSmartBatteryGetPair second = new DataSmartBatteryGetPair();
        second.setIndex(2);

        CommandBatch batch = new CommandBatch(first, second);
        batch.start(new CommandBatch.Listener() {
            @Override
            public void onSuccess() {
                final byte[] firstCheckSum = first.getCheckSum();
                final byte[] secondCheckSum = second.getCheckSum();

                PairingState pairingState = null;
                // A missing checksum on either side counts as UNPAIRED rather than as a failure;
                // only a batch error reaches onFailure.
                if (null != firstCheckSum &&
                        null != secondCheckSum &&
                        Arrays.equals(firstCheckSum, secondCheckSum)) {

                    pairingState = PairingState.PAIRED;
                } else {
                    pairingState = PairingState.UNPAIRED;
                }

                if (null != callback) {
                    callback.onSuccess(pairingState);
                }
            }

            @Override
            public void onFailure(int executedCount, Ccode errCode) {
                if (null != callback) {
                    callback.onFailure (dji.common.error.DJIError.getDJIError(errCode));
                }
            }
        });
    }

    @ActionCommand(value = "PairBatteries")
    public void pairBatteries(final Callback callback) {
        DataSmartBatteryGetBarCode firstBarCodeCommand = new DataSmartBatteryGetBarCode();
        DataSmartBatteryGetBarCode secondBarCodeCommand = new DataSmartBatteryGetBarCode();

        firstBarCodeCommand.setIndex(1);
        secondBarCodeCommand.setIndex(2);
        CommandBatch.Listener listener = new CommandBatch.Listener() {
            @Override
            public void onSuccess() {
                byte[] firstBarCodeBytes = firstBarCodeCommand.getBarCodeBytes();
                byte[] secondBarCodeBytes = secondBarCodeCommand.getBarCodeBytes();

                String first = firstBarCodeCommand.getBarCode();
                String second = secondBarCodeCommand.getBarCode();

                // If either barcode is absent, the flow ends before any write, so neither battery
                // is changed.
                if (null == firstBarCodeBytes ||
                        null == secondBarCodeBytes) {

                    if (null != callback) {
                        callback.onFailure (DJIBatteryError.BATTERY_PAIR_FAILED);
                    }
                    return;
                }

                // The pairing checksum is the XOR of both barcodes
                int length = Math.min(secondBarCodeBytes.length, firstBarCodeBytes.length);
                // Only the shorter length is used, so the trailing bytes of a longer barcode are
                // ignored. For example, bytes {0x41, 0x42} and {0x41, 0x43, 0x44} give the
                // two-byte checksum {0x00, 0x01}.
                byte[] checksum = new byte[length];
                for (int i = 0; i < checksum.length; i++) {
                    checksum[i] = (byte)(firstBarCodeBytes[i] ^ secondBarCodeBytes[i]);
                }

                // The same checksum goes to battery 1 and battery 2, sent together in one batch.
                SmartBatterySetPair firstBatteryCommand = new SmartBatterySetPair();
                firstBatteryCommand.setIndex(1);
                firstBatteryCommand.setPayload(checksum);

                SmartBatterySetPair secondBatteryCommand = new SmartBatterySetPair();
                secondBatteryCommand.setIndex(2);
                secondBatteryCommand.setPayload(checksum);

                CommandBatch commandBatch = new CommandBatch(firstBatteryCommand, secondBatteryCommand);
                commandBatch.start(new CommandBatch.Listener() {
                    @Override
                    public void onSuccess() {
                        // The caller hears PAIRED before the cache is updated, and the cache is
                        // written even when callback is null.
                        if (null != callback) {
                            callback.onSuccess(PairingState.PAIRED);
                        }
                        // Put the value to cache here
                        putValue(PairingState.PAIRED, KeyHelper.getBatteryKey(index, "PairingState"), null);
                    }

                    // Every write failure, whatever its code, is reported as BATTERY_PAIR_FAILED,
                    // and the cache is left untouched.
                    @Override
                    public void onFailure(int executedCount, Ccode errCode) {
                        if (null != callback) {
                            callback.onFailure (DJIBatteryError.BATTERY_PAIR_FAILED);
                        }
                    }
                });
            }

            // A failure while reading barcodes keeps its Ccode mapping, unlike a failure while
            // writing the checksum.
            @Override
            public void onFailure(int executedCount, Ccode errCode) {
                if (null != callback) {
                    callback.onFailure (DJIError.getDJIError(errCode));
                }
            }
        };

        // This first batch starts the whole chain; the write batch is built only inside its
        // success callback.
        CommandBatch batch = new CommandBatch(firstBarCodeCommand, secondBarCodeCommand);
        batch.start(listener);
    }
}
