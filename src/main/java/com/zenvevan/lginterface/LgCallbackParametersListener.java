package com.zenvevan.lginterface;

import com.zenvevan.lgwifilib.LogicWiFi;

/**
 * Parameters the camera reports back, such as after SetParameters.
 */
public interface LgCallbackParametersListener {
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] recvInFoArray);
}
