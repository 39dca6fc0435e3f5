package dji.internal.camera;

import dji.sdk.camera.Camera;

/** The camera the product builds for every camera type. */
public class GenericCameraComponent extends Camera {
}
