/*
 * Holds a contact's name, postal address, phone, fax and email as public String properties, plus
 * an id that only the class can set. The id has a public getter and a private setter, and toString
 * joins the name and id.
 */
package com.galnovan.core.account

/**
 * The type Contact.
 */
@grails.gorm.annotation.Entity
class Contact {
    private Long id
    /**
     * The Name.
     */
    String name
    /**
     * The Address.
     */
    String address
    /**
     * The City.
     */
    String city
    /**
     * The State.
     */
    String state
    /**
     * The Zipcode.
     */
    String zipcode
    /**
     * The Phone.
     */
    String phone
    /**
     * The Fax.
     */
    String fax
    /**
     * The Email.
     */
    String email

    /**
     * Gets id.
     *
     * @return the id
     */
    Long getId() {
        return this.id
    }

    /**
     * Private, so the id is read through getId rather than assigned by other classes.
     */
    private void setId(Long id) {
        this.id = id
    }

    /**
     * Returns the name followed by the id in brackets.
     *
     * @return the string
     */
    String toString() {
        // For example, name "Billing" and id 7 give "Billing(7)".
        return this.name + "(" + this.id + ")"
    }
}
