package com.galnovan.core

import com.galnovan.core.persistence.GalnovanDatastore
import org.grails.orm.hibernate.HibernateDatastore
import org.springframework.transaction.TransactionStatus
import org.springframework.transaction.support.DefaultTransactionDefinition
import spock.lang.AutoCleanup
import spock.lang.Shared
import spock.lang.Specification

/**
 * Starts the datastore as the library does and runs each feature, setup included, in one
 * transaction that is rolled back afterwards.
 */
abstract class DomainSpec extends Specification {

    @Shared @AutoCleanup HibernateDatastore datastore = GalnovanDatastore.start()

    TransactionStatus transaction

    def setup() {
        transaction = datastore.transactionManager.getTransaction(new DefaultTransactionDefinition())
    }

    def cleanup() {
        datastore.transactionManager.rollback(transaction)
    }
}
