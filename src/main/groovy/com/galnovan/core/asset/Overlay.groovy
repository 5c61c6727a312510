/*
 * Holds a named overlay URL for an account, stamped with its creation time.
 */
package com.galnovan.core.asset

import com.galnovan.core.account.Account

@grails.gorm.annotation.Entity
class Overlay {
    Long id
    String name
    Account account
    Date createDate = new Date()
    String url

    String toString() {
        name + "(id:" + id + "; account:" + account + ")"
    }
}
