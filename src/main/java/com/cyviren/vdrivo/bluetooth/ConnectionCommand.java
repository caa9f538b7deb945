/*
 * Commands the manager's worker thread takes from its queue and runs in CommandLoop.
 */
package com.cyviren.vdrivo.bluetooth;

public enum ConnectionCommand
{
    CONNECT_HEADSET,
    CONNECT_A2DP,
    DISCONNECT,
    HFP_CONNECTED,
    HFP_DISCONNECTED,
    EXIT,
    VTCP_CONNECTED,
    VTCP_DISCONNECTED,
    VTCP_CONNECT_FAILED,
    VTCP_TIMEOUT,
    CONNECT_VTCP
}
