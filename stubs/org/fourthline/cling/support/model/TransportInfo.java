// Stand-in for Cling's TransportInfo: the renderer's transport state, status and speed.
package org.fourthline.cling.support.model;

public class TransportInfo {
    private final TransportState currentTransportState;
    private final String currentTransportStatus, currentSpeed;

    public TransportInfo(TransportState state, String status, String speed) {
        currentTransportState = state;
        currentTransportStatus = status;
        currentSpeed = speed;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }

    public String getCurrentTransportStatus() {
        return currentTransportStatus;
    }

    public String getCurrentSpeed() {
        return currentSpeed;
    }
}
