/*
 * Starts GORM for Hibernate standalone over every entity under com.galnovan.core (the annotated
 * classes and their subclasses), on the H2 in-memory database that hibernate.cfg.xml names,
 * so the example and the tests start the domain classes the same way.
 */
package com.galnovan.core.persistence

import org.grails.datastore.gorm.GormEntity
import org.grails.orm.hibernate.HibernateDatastore
import org.hibernate.cfg.Configuration
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider
import org.springframework.core.type.filter.AssignableTypeFilter

class GalnovanDatastore {

    static HibernateDatastore start() {
        def scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) { true }
        }
        scanner.addIncludeFilter(new AssignableTypeFilter(GormEntity))
        Class[] entities = scanner.findCandidateComponents('com.galnovan.core').collect { Class.forName(it.beanClassName) }
        Properties database = new Configuration().configure().properties
        new HibernateDatastore(['dataSource.url': database['hibernate.connection.url'],
                                'dataSource.username': database['hibernate.connection.username'],
                                'dataSource.password': database['hibernate.connection.password'],
                                'dataSource.dbCreate': 'create-drop',
                                'grails.gorm.default.constraints': { '*'(nullable: true) }], entities)
    }
}
