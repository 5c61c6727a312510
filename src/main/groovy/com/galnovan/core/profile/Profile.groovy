/*
 * Carries one profile's encoding and packaging settings as Groovy properties, so each field gets
 * generated getters and setters and no validation or defaults apply. Only the display-name
 * fallback and the text form add logic.
 */
package com.galnovan.core.profile

import com.galnovan.core.vpmanager.VideoProcessorAdapter

@grails.gorm.annotation.Entity
class Profile {
	static hasMany = [vpAdapters: VideoProcessorAdapter]

	Long id
	String name
	String displayName
	String format
	
	ProfileVerb verb
	
	Integer width
	Integer height
	
	Long cpu
	
	String aspectRatio
	
	Long bufsize
	String fps
	
	String videoCodec
	String audioCodec
	
	Long audioBitrate
	Long videoBitrate
	
	Long audioSampleRate
	
	Long aggregateBitrate
	
	String additionalFlags
	
	String handlerService
	String muxer
	String audioEncoder
	String videoEncoder
	
	Boolean doBlackBar
	Boolean doAnamorphicAdjust
	Boolean doAudioLengthAdjust
	
	Boolean doDeinterlace
	Boolean doInterlace
	String padding
	
	Boolean vbr
	Long bitrateVariance
	
	Long gopSize
	
	Long bframes
	
	String videoEncoderAdditionalFlags
	
	Boolean cableLabsHD
	
	Double targetAudioLevel
	
	Double lkfs
	Double lkfsTarget
	
	Integer passes
	
	String mimeType
	
	Boolean keepUserData
	
	String aspectConversion
	
	String userDataFlags
	
	String nielsenFlags
	String manzanitaValidationProfile
	
	String muxerFlags
	
	Boolean doAudioAnalyze
	Boolean doRuntimeAnalyze
	
	Boolean isLinear
	Boolean isWebPreview
	
	AudioChannelConfigurationNames audioChannelConfiguration
	
	Set<VideoProcessorAdapter> vpAdapters
	
	/**
	 * Returns displayName unless it is null or empty; a whitespace-only displayName such as " " is
	 * still returned as is.
	 */
	public String getNameToDisplay() {
		if (displayName != "" && displayName != null) {
			return displayName
		}
		return name
	}
	
	@Override
	public String toString() {
		// Interpolates name and verb, so a null verb prints as, for example, "hd (null)".
		return "${name} (${verb})"
	}
	
	
}
