// Stand-in for the update SDK's check listener (com.baidu.kirin), written from its callers.
package com.baidu.kirin;

import com.baidu.kirin.objects.KirinCheckState;

import java.util.HashMap;

public interface CheckUpdateListener {
    void checkUpdateResponse(KirinCheckState state, HashMap<String, String> updateInfo);
}
