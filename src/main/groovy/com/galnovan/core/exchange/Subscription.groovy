/*
 * Extends an ingest source with a bundle, optional rating caps and a syndication blacklist, and
 * derives the current period's start date from the inherited periodicity.
 */
package com.galnovan.core.exchange

import com.galnovan.core.Periodicity
import com.galnovan.core.asset.Rating
import com.galnovan.core.ingest.IngestSource
import com.galnovan.core.util.DateUtils

@grails.gorm.annotation.Entity
class Subscription extends IngestSource {
    static hasMany = [syndicationBlacklist: Syndication]
    static mappedBy = [syndicationBlacklist: 'none']

    Bundle bundle

    Rating maxMpaaRating = null
    Rating maxTvRating = null
    Set<Syndication> syndicationBlacklist = [] as Set

    // Start of the current period: the week's Sunday, the month's first day, or today
    Date getBeginDate() {
        def now = new GregorianCalendar()
        now.setTime(new Date())
        Date returnDate = null

        if (this.periodicity == Periodicity.WEEK) {
            // Calendar.SUNDAY is 1, so the shift is zero or negative: a Wednesday (4) gives -3,
            // moving back to that week's Sunday.
            Integer adjust = Calendar.SUNDAY - now.get(Calendar.DAY_OF_WEEK)
            returnDate = DateUtils.addDays(new Date(), adjust)
        } else if (this.periodicity == Periodicity.MONTH) {
            now.set(Calendar.DAY_OF_MONTH, 1)
            returnDate = now.getTime()
        } else {
            returnDate = now.getTime()
        }
        return DateUtils.getDayStart(returnDate)
    }

    Double getDefaultContentValue() {
        // Groovy truth makes both null and zero fall back to 0.3.
        return m_defaultContentValue ?: 0.3
    }

    String toString() {
        return "${this.name}(id:${this.id}; bundle:${this.bundle})"
    }
}
