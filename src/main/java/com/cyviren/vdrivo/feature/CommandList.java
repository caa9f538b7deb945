package com.cyviren.vdrivo.feature;

/**
 * Commands a feature is prepared with.
 */
public class CommandList {
}
