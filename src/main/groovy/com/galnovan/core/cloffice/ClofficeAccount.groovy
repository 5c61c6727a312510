/*
 * Holds one account's profile, billing credit limits, parental-control settings and its devices,
 * entitlements and rentals as a mutable Groovy bean with generated getters and setters.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.asset.Rating

@grails.gorm.annotation.Entity
public class ClofficeAccount {
    static hasMany = [devices: Device, entitlements: Entitlement, rentals: Rental]


    Date createDate

    ClofficeAccountState state
    Boolean forceBillingRefresh

    String firstName
    String lastName
    String middleInitial

    String addressLine1
    String addressLine2
    String city
    String addressState
    String zip

    String homePhone

    Double monthlyCreditLimit
    Double remainingCreditLimit

    String pin
    Rating maxMpaaRating
    Rating maxTvRating
    /**
     * New accounts default to not blocking unrated content and allowing adult content.
     */
    Boolean blockUnratedContent = Boolean.FALSE
    RatingOptions adultRatingOption = RatingOptions.ALLOW_ADULT_CONTENT

    Cloffice cloffice

    /**
     * These sets start empty, not null, so callers can add to them at once.
     */
    Set<Device> devices = new HashSet<>()
    Set<Entitlement> entitlements = new HashSet<>()
    Set<Rental> rentals = new HashSet<>()

    Long id
    Date lastRefreshDate
    Date lastUpdateDate

    String accountId
    String billingSystemId

    /**
     * Prints only the id and cloffice, not the personal or billing fields.
     */
    public String toString() {
        return "ClofficeAccount(id:$id; cloffice:$cloffice)"
    }

}
