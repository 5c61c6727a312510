/*
 * Builds stream and thumbnail URLs under the inherited base URI's SodStreamer path. Preview and
 * primary content get a protected path carrying the session id, and everything else gets an
 * unprotected path.
 */
package com.galnovan.core.cloffice.videoserver

import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.cloffice.ClofficeContent
import com.galnovan.core.cloffice.Session
import com.galnovan.core.asset.ContentType

/**
 * Implementation of VideoServer for Galnovan's Video Server.
 */
@grails.gorm.annotation.Entity
public class GalnovanVideoServer extends VideoServer {

  public VideoServerType getVideoServerType() {
    return VideoServerType.GALNOVAN
  }

  @Override
  public String getContentUri(ClofficeContent content, Session session) {
    String retval = ""
    def uri = super.getBaseUri()

    // PREVIEW falls through to PRIMARY. For example, PRIMARY content with asset guid g, name n and
    // session s gives base/SodStreamer/protected/g/n?sessionId=s.
    switch(content.contentType) {
      case ContentType.PREVIEW:
      case ContentType.PRIMARY:
        retval = "${uri}/SodStreamer/protected/${content?.clofficeAsset?.guid}/${content?.name}?sessionId=${session?.name}"
        break
      default:
        // Every other content type gets no sessionId query.
        retval = "${uri}/SodStreamer/unprotected/${content?.clofficeAsset?.guid}/${content?.name}"
        break
    }
    return retval
  }

  @Override
  public String getCategoryThumbnailUri(ClofficeCategory category) {
    def uri = super.getBaseUri()
    // A null category or thumbnailUri is written as the text null in the path.
    return "${uri}/SodStreamer/unprotected/${category?.thumbnailUri}"
  }
  
  @Override
  public String getDefaultThumbnailUri(String relativePath) {
    def uri = super.getBaseUri()
    return "${uri}/SodStreamer/unprotected/${relativePath}"

  }

  public String toString() {
    "GalnovanVideoServer(id:" + id + "; cloffice: " + cloffice + ")"
  }

}
