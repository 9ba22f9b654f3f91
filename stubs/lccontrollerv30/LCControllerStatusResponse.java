// Stand-in for the MyShelter / LetoCrono host's API: the host hands it in at run time.
package lccontrollerv30;

public enum LCControllerStatusResponse {
    CONTROLLER_OK,
    CONTROLLER_INTERNAL_ERROR
}
