/*
 * Tags a content store as GALNOVAN, setting the inherited type field and reporting it from
 * getClassType.
 */
package com.galnovan.core.cloffice.videoserver

@grails.gorm.annotation.Entity
public class GalnovanContentStore extends ContentStore {

  public GalnovanContentStore() {
    super()
    this.contentStoreClassType = ContentStoreClassType.GALNOVAN
  }

  ContentStoreClassType getClassType() {
    return ContentStoreClassType.GALNOVAN
  }
}
