/*
 * Looks up its processor record by a fixed name in the constructor, so every instance wraps that
 * same record.
 */
package com.galnovan.core.vpmanager

/**
 * Generating adapter bound to the video processor registered under a fixed name
 */
class GalnovanVPAdapter extends AbstractGenerateVPAdapter {
    GalnovanVPAdapter() {
        this.vp = VideoProcessorAdapter.findByName("Galnovan")
    }
}
