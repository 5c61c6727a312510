/*
 * Holds a role's numeric id and name as a mutable bean exposed through accessor methods.
 */
package com.galnovan.core.account

@grails.gorm.annotation.Entity
class Role {

    static mapping = {
        id accessType: javax.persistence.AccessType.PROPERTY
        name accessType: javax.persistence.AccessType.PROPERTY
    }

    private Long m_id
    private String m_name

    Long getId() { return m_id }

    void setId(Long id) { m_id = id }

    String getName() { return m_name }

    void setName(String name) { m_name = name }

    /**
     * Renders as name(id), for example admin(7).
     */
    @Override
    String toString() { return m_name + "(" + m_id + ")" }
}
