package com.cyviren.vdrivo;

/**
 * Xml ids, pinned in res/values/public.xml.
 */
public final class XmlIds {
    public static final int setting = 0x7f050000;
}
