/*
 * Builds an account graph, with a user, an asset with contents, a cloffice with assets and
 * categories, and a setting, then clears the session and reads it back to check the values filled
 * in on save. A second feature opens a bare Hibernate session from the XML configuration and runs
 * native SQL.
 */
package com.galnovan.core

import com.galnovan.core.account.Account
import com.galnovan.core.account.User
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAsset
import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.configuration.Setting
import com.galnovan.core.persistence.HibernateUtil

class PersistenceSpec extends DomainSpec {

    def "saves the account graph and finds it again with the hooks applied"() {
        given:
        def account = new Account(name: 'acme').save(failOnError: true)
        def user = new User(username: 'ann', account: account).save(failOnError: true)
        def asset = new Asset(name: 'movie', user: user)
        asset.addToContents(new Content(name: 'main'))
        asset.addToContents(new Content(name: 'trailer'))
        asset.save(failOnError: true, flush: true)
        def cloffice = new Cloffice(serialNumber: 'SN1', clwebAccount: account)
        // guid is set to the asset's mediaId, which later lets this cloffice asset resolve
        // clwebAsset; the trailer entry gets none.
        cloffice.addToClofficeAssets(new ClofficeAsset(name: 'movie', guid: asset.mediaId))
        cloffice.addToClofficeAssets(new ClofficeAsset(name: 'trailer'))
        cloffice.addToClofficeCategories(new ClofficeCategory(name: 'Movies'))
        cloffice.save(failOnError: true, flush: true)
        new Setting(name: 'color', value: 'blue').save(failOnError: true, flush: true)
        // Clearing makes the queries below load from the database, so derived fields must have
        // been persisted.
        datastore.currentSession.clear()

        when:
        def found = Asset.findByMediaId(asset.mediaId)

        then:
        found.hash && found.mediaId.startsWith(String.format('%x-%07x', user.id, asset.id))
        found.contents*.name.sort() == ['main', 'trailer']
        Content.findByAssetAndName(found, 'main').hash
        User.findByUsername('ann').account.name == 'acme'
        Setting.findByName('color').value == 'blue'
        def c = Cloffice.findBySerialNumber('SN1')
        c.clofficeAssets.find { it.name == 'movie' }.clwebAsset.name == 'movie'
        (c.clofficeAssets + c.clofficeCategories)*.guid.every { it }
    }

    def "opens a plain Hibernate session from hibernate.cfg.xml"() {
        when:
        def session = HibernateUtil.sessionFactory.openSession()

        then:
        session.createNativeQuery('select count(*) from asset').uniqueResult() >= 0

        cleanup:
        session?.close()
    }
}
