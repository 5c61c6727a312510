/*
 * Stores one named string setting value, with references to an account, a user and an edge
 * exchange.
 */
package com.galnovan.core.configuration

import com.galnovan.core.account.Account
import com.galnovan.core.account.User
import com.galnovan.core.edgeexchange.EdgeExchange

@grails.gorm.annotation.Entity
class Setting {

  Long id
  String name
  String value
  Account account
  User user
  EdgeExchange edgeExchange

  /**
   * Renders as name(id:..; value:..), for example "limit(id:5; value:10)".
   */
  String toString() {
    "${name}(id:${id}; value:${value})"
  }
}
