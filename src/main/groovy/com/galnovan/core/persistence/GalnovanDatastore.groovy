/*
 * Starts GORM for Hibernate standalone over every entity under com.galnovan.core (the annotated
 * classes and their subclasses), on the H2 in-memory database that hibernate.cfg.xml names too,
 * so the example and the tests start the domain classes the same way.
 */
package com.galnovan.core.persistence

import org.grails.datastore.gorm.GormEntity
import org.grails.orm.hibernate.HibernateDatastore
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider
import org.springframework.core.type.filter.AssignableTypeFilter

class GalnovanDatastore {

    static final String URL = 'jdbc:h2:mem:galnovan;DB_CLOSE_DELAY=-1;NON_KEYWORDS=USER,VALUE,KEY,YEAR,MONTH,DAY'

    static HibernateDatastore start() {
        def scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) { true }
        }
        scanner.addIncludeFilter(new AssignableTypeFilter(GormEntity))
        Class[] entities = scanner.findCandidateComponents('com.galnovan.core').collect { Class.forName(it.beanClassName) }
        new HibernateDatastore(['dataSource.url': URL, 'dataSource.username': 'sa', 'dataSource.password': '',
                                'dataSource.dbCreate': 'create-drop',
                                'grails.gorm.default.constraints': { '*'(nullable: true) }], entities)
    }
}
