/*
 * Holds an entitlement's name, price, upsell message and refresh date, tied to one Cloffice and to
 * sets of accounts, categories and linear content families, and formats its price for display.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.cloffice.linear.LinearContentFamily

@grails.gorm.annotation.Entity
class Entitlement {
  static hasMany = [clofficeAccounts: ClofficeAccount, clofficeCategories: ClofficeCategory, linearContentFamilies: LinearContentFamily]
  static belongsTo = [ClofficeAccount, ClofficeCategory, LinearContentFamily]

  Long id
  Date lastRefreshDate
  String name
  Float price
  String upsellMessage
  Cloffice cloffice

  Set<ClofficeAccount> clofficeAccounts = new HashSet<ClofficeAccount>()
  Set<ClofficeCategory> clofficeCategories = new HashSet<ClofficeCategory>()
  Set<LinearContentFamily> linearContentFamilies = new HashSet<LinearContentFamily>()

  String toString() {
    return "Entitlement(id:" + id + "; name:" + name + "; cloffice:" + cloffice + ")"
  }

  /**
   * Pads Float text to at least two decimals: 5.0f gives "5.0", whose dot sits two from the end,
   * so "5.00". "5.25" passes unchanged, and longer fractions are not rounded.
   */
  String getPriceStr() {
    String priceText = price.toString()
    Integer dotIndex = priceText.indexOf('.')
    if (dotIndex == -1) {
      return priceText + ".00"
    } else if (priceText.length() - dotIndex == 2) {
      return priceText + "0"
    } else return priceText
  }
}
