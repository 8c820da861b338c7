/*
 * Supplies the init, login and session parameter strings plus the login credentials.
 */
package com.iflytek.msc.business.Config;

import android.os.Bundle;

public interface IMscConfig {
    String getLoginParam();
    String getInitParam();
    String getSessionParam(Bundle params);
    byte[] getUserId();
    byte[] getUserPass();
}
