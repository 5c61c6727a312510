/*
 * Builds a single Hibernate SessionFactory from the default configuration at class load, shares it
 * statically, and closes it in shutdown.
 */
package com.galnovan.core.persistence

import org.hibernate.SessionFactory
import org.hibernate.cfg.Configuration

class HibernateUtil {

    static final SessionFactory sessionFactory
    static {
        try {
            sessionFactory = new Configuration ().configure ().buildSessionFactory()
        } catch (Throwable ex) {
            System.err.println("Initial SessionFactory creation failed." + ex)
            ex.printStackTrace System.err
            // Failing class initialization makes later uses raise NoClassDefFoundError.
            throw new ExceptionInInitializerError(ex)
        }
    }

    static void shutdown() {
        getSessionFactory().close()
    }
}
