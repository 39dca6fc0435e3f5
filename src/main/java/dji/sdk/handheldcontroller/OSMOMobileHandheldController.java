package dji.sdk.handheldcontroller;

/** The handle of a handheld product that holds a phone. */
public class OSMOMobileHandheldController extends OSMOHandheldController {
}
