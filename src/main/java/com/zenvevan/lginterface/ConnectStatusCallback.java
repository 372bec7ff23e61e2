package com.zenvevan.lginterface;

/**
 * Link status from LogicWiFi: 1 the picture is linked, 2 it is cut; the other values are only
 * logged by the callers.
 */
public interface ConnectStatusCallback {
    public void connectStatus(int status);
}
