package dji.sdksharedlib.hardware.request;

import dji.sdksharedlib.hardware.abstractions.HardwareAbstraction;

/** The result of a request inside the abstraction layer, under the name some files use: the same callback. */
public interface Request extends HardwareAbstraction.Callback {
}
