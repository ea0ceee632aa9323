package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize (me.jessyan.autosize): marks an activity or fragment that adapts
 * its density itself instead of through the global design size.
 */
public interface CancelAdapt {
}
