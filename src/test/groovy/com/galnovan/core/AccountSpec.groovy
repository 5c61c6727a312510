/*
 * Specifies how users, permissions and accounts behave once they have been saved through the
 * datastore that DomainSpec supplies. The first feature saves a user, clears the session and
 * reloads it, so role and permission checks run against persisted rows. The second feature tables
 * permission grants against jsecurity wildcard strings. The third checks that account features
 * compare without case and that ADI content lookups fall back to the account's default profiles.
 */
package com.galnovan.core

import com.galnovan.core.account.ADIContent
import com.galnovan.core.account.Account
import com.galnovan.core.account.GalnovanPermission
import com.galnovan.core.account.Role
import com.galnovan.core.account.User
import com.galnovan.core.asset.ContentType
import com.galnovan.core.profile.Profile
import org.jsecurity.authz.permission.WildcardPermission

class AccountSpec extends DomainSpec {

    def "a saved user keeps its roles and permissions"() {
        given:
        def role = new Role(name: 'Admin').save(failOnError: true)
        def user = new User(username: 'ann')
        user.addToRoles(role)
        user.addToPermissions(new GalnovanPermission(object: 'asset', actions: 'read,write', instances: ''))
        user.save(failOnError: true, flush: true)
        // Without this clear, findByUsername could hand back the cached instance, and the checks
        // would not prove that roles and permissions survive a round trip through the database.
        datastore.currentSession.clear()
        user = User.findByUsername('ann')

        expect:
        user.hasRole('admin')
        !user.hasRole('editor')
        !user.hasRole('')
        // Requirements take the form object:action:instance; the stored grant has empty instances,
        // which covers -1 but, per the table below, not a concrete id such as 4.
        user.isPermitted(new WildcardPermission('asset:read:-1'))
        !user.isPermitted(new WildcardPermission('schedule:read:-1'))
    }

    def "permissions follow jsecurity's wildcard rules"() {
        expect:
        new GalnovanPermission(object: object, actions: actions, instances: instances).implies(new WildcardPermission(required)) == granted

        where:
        object  | actions      | instances | required           || granted
        'asset' | 'read,write' | ''        | 'asset:write:-1'   || true
        'asset' | 'read'       | ''        | 'asset:delete:-1'  || false
        'asset' | 'read'       | ''        | 'asset:read:4'     || false
        'asset' | '*'          | '7,9'     | 'asset:delete:9'   || true
        'asset' | 'read'       | '7'       | 'asset:read:8'     || false
        '*'     | 'read'       | '*'       | 'channel:read'     || true
    }

    def "features match without case and ADI content falls back to the account's default profiles"() {
        given:
        def hd = new Profile(name: 'HD Movie').save(failOnError: true)
        def account = new Account(name: 'acme', defaultPrimaryHdProfileName: 'HD Movie')
        account.addFeature('Cloffice')
        // This differs from the previous feature only in case, so it must not add a second entry
        // (features.size() == 1 below).
        account.addFeature('CLOFFICE')
        def stored = new ADIContent(assetClass: 'preview', hdContent: false, contentType: ContentType.PREVIEW)
        account.addToAdiContentMapping(stored)
        account.save(failOnError: true, flush: true)

        expect:
        account.features.size() == 1
        account.hasFeature('cloffice')
        !account.hasFeature('')
        account.lookupAdiContentMap('preview', false).is(stored)
        // No mapping is stored for 'movie' with HD, so the lookup builds one whose profile comes
        // from defaultPrimaryHdProfileName and whose type is PRIMARY. A non-HD class with no
        // mapping comes back with assetClass 'unknown'.
        account.lookupAdiContentMap('movie', true).profile == hd
        account.lookupAdiContentMap('movie', true).contentType == ContentType.PRIMARY
        account.lookupAdiContentMap('trailer', false).assetClass == 'unknown'
    }
}
