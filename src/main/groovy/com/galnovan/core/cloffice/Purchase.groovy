/*
 * Keeps a purchase's links to its account, device, asset and session as plain identifier strings
 * plus the owning cloffice, and each getter turns its identifier back into an entity by querying
 * within that cloffice, so results depend on both fields.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.asset.Rating

@grails.gorm.annotation.Entity
class Purchase {

   Long id
   Date lastRefreshDate
   Date createDate

   String guid
   
   String clofficeAccountAccountId
   String clofficeAccountBillingSystemId
   String deviceDeviceId
   DeviceType deviceType
   String clofficeAssetGuid
   String clofficeAssetName
   String clofficeAssetAssetId
   String clofficeAssetProviderId
   Rating clofficeAssetRating
   /**
    * Scopes every lookup in the getters below; a matching identifier under another cloffice is not
    * found.
    */
   Cloffice cloffice
   String sessionName
   Double cost
   PurchaseState state

   Date postDate

   String problemDescription // what went wrong, if anything

   ClofficeAccount getClofficeAccount() {
       // Groovy truth treats both null and an empty string as missing, so no query runs and null
       // comes back.
       if (!clofficeAccountAccountId) return null
       ClofficeAccount.findByClofficeAndAccountId(cloffice, clofficeAccountAccountId)
   }

   Device getDevice() {
       if (!deviceDeviceId) return null
       Device.findByClofficeAndDeviceId(cloffice, deviceDeviceId)
   }

   ClofficeAsset getClofficeAsset() {
       if (!clofficeAssetGuid) return null
       ClofficeAsset.findByClofficeAndGuid(cloffice, clofficeAssetGuid)
   }

   Session getSession() {
       if (!sessionName) return null
       Session.findByClofficeAndName(cloffice, sessionName)
   }

   // assigns a random guid before the first insert unless one is already set
   def beforeInsert = {
       if (!guid) {
           guid = UUID.randomUUID().toString()
       }
   }

   // human-readable representation
   String toString(){
       "Purchase(id:" + id + "; guid:" + guid + ")"
   }
}
