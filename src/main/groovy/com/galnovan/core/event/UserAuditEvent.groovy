/*
 * Holds audit details about a user, asset, placement and schedule as plain values on an Event
 * subclass: old and new state, asset metadata, schedule action and publish types, and a date. It
 * has no logic of its own; callers set the fields and read them back. toString starts with the
 * parent event's text and then adds one labelled line per field.
 */
package com.galnovan.core.event

public class UserAuditEvent extends Event {

    /**
     * Fields without access modifiers become Groovy properties with generated getters and setters,
     * so callers can set them by name.
     */
    Long userId
    Long assetId
    Long placementId
    String oldState
    String newState
    Long scheduleId
    String device
    String assetTitle
    String assetDescription
    String assetProvider
    String assetAdiAssetId
    ScheduleActionType scheduleActionType
    SchedulePublishType schedulePublishType
    Long metadataTemplateId
    String paramString
    Date scheduleDate

    public String toString() {

        // Unset fields are written as the text null rather than skipped, so every label appears in
        // every dump.
        def o = new StringBuffer()
        o.append(super.toString())
        o.append("userId: ").append(userId).append("\n")
        o.append("assetId: ").append(assetId).append("\n")
        o.append("placementId: ").append(placementId).append("\n")
        o.append("oldState: ").append(oldState).append("\n")
        o.append("newState: ").append(newState).append("\n")
        o.append("scheduleId: ").append(scheduleId).append("\n")
        o.append("device: ").append(device).append("\n")
        o.append("assetTitle: ").append(assetTitle).append("\n")
        o.append("assetDescription: ").append(assetDescription).append("\n")
        o.append("assetProvider: ").append(assetProvider).append("\n")
        o.append("assetAdiAssetId: ").append(assetAdiAssetId).append("\n")
        o.append("scheduleActionType: ").append(scheduleActionType).append("\n")
        o.append("schedulePublishType: ").append(schedulePublishType).append("\n")
        o.append("metadataTemplateId: ").append(metadataTemplateId).append("\n")
        o.append("paramString: ").append(paramString).append("\n")
        o.append("scheduleDate: ").append(scheduleDate).append("\n")
        return o.toString()
    }

}
