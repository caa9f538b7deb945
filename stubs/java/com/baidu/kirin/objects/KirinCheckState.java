// Stand-in for the update SDK's check result states (com.baidu.kirin), written from its callers.
package com.baidu.kirin.objects;

public enum KirinCheckState {
    NEWER_VERSION_FOUND,
    UP_TO_DATE,
    CHECK_FAILED
}
