// Stand-in for the Baidu location SDK's listener (com.baidu.location.BDAbstractLocationListener): gets each location result
// from LocationClient, and a diagnostic message when locating failed.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    /** Called after a failed result; does nothing unless overridden. */
    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
