/*
 * Holds a user's login, FTP and API credentials, owning account, roles and permissions, and
 * answers authorization questions against them. Role checks compare names case-insensitively.
 * Permission checks turn each stored permission into a JSecurity Permission and ask whether any of
 * them implies the requested one.
 */
package com.galnovan.core.account

import com.galnovan.core.edgeexchange.UpdateState

import org.jsecurity.authz.Permission

@grails.gorm.annotation.Entity
class User {
  static hasMany = [roles: Role, permissions: GalnovanPermission]


  Long id

  String username
  String password
  String ftpUsername
  String ftpPassword
  UpdateState ftpUpdateState
  boolean ftpNeedsUpdate = false

  Date createDate
  Date deleteDate
  String firstname
  String lastname
  Account account
  Set<Role> roles = new HashSet<Role>()
  Set<GalnovanPermission> permissions = new HashSet<GalnovanPermission>()

  UserState state = UserState.ACTIVE

  Boolean apiAccess = false
  String apiKey

  // Role methods

  boolean hasRole(String roleName) {
    Boolean retval = false

    // A null or empty role name returns false without scanning the roles.
    if (null != roleName && roleName.length() > 0) {
      for (Role role in getRoles()) {
        // role names are matched case-insensitively
        if (role.getName().equalsIgnoreCase(roleName)) {
          retval = true
          break
        }
      }
    }

    return retval
  }

  // Permission methods

  Collection<String> getStringPermissions() {
    // Because this is a set, permissions whose toString values are equal collapse into one string.
    Collection<String> retval = new HashSet<String>(this.getPermissions().size())

    for (GalnovanPermission permission in this.getPermissions()) {
      retval.add(permission.toString())
    }

    return retval
  }

  Collection<Permission> getObjectPermissions() {
    Collection<Permission> retval = new HashSet<Permission>(this.getPermissions().size())

    for (GalnovanPermission permission in this.getPermissions()) {
      retval.add(permission.toPermission())
    }

    return retval
  }

  boolean isPermitted(Permission requiredPermission) {
    Boolean retval = false

    // The converted set is rebuilt on every call. The loop stops at the first implying permission,
    // and a user with no permissions is never permitted.
    for (Permission permission in this.getObjectPermissions()) {
      if (permission.implies(requiredPermission)) {
        retval = true
        break
      }
    }

    return retval
  }

  // Other methods

  String getFullname() {
    // A missing name part prints as "null", so firstname "Ann" with no lastname gives "Ann null".
    return "${firstname} ${lastname}"
  }

  @Override
  String toString() {
    return "${username}(id:${id}; account:${account})"
  }
}
