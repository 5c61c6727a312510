/*
 * Defines three constants naming ways a distribution can be packaged.
 */
package com.galnovan.core.distribution;

public enum PackageMethod
{
    SINGLE_DIRECTORY,
    SUBDIRECTORY,
    ARCHIVE;
}
