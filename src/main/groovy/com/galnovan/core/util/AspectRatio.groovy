/*
 * Parses or builds a width:height ratio, keeps its text form, and derives a shared divisor and a
 * width scaled to a given height. Equality rests only on the stored text, so ratios written
 * differently never match even when they reduce to the same value.
 */
package com.galnovan.core.util

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

public class AspectRatio {

    protected final Log log = LogFactory.getLog(this.getClass())

    private long x
    private long y
    private String strX
    private String strY
    private long divisor = 0
    private String strVal = ""

    public AspectRatio(String ratio) {

        // Only digits separated by one colon pass; digit runs beyond the Integer range make
        // parseInt throw.
        assert ratio ==~ /\d+:\d+/

        strVal = ratio
        strX = ratio.split(":")[0]
        strY = ratio.split(":")[1]
        x = Integer.parseInt(strX)
        y = Integer.parseInt(strY)
        divisor = findCommonDivisor(x, y)

    }

    public AspectRatio(Long x, Long y) {

        if ((x != null) && (y != null)) {

            this.x = x
            this.y = y
            divisor = findCommonDivisor(x, y)

        }

        // Set even when either part is null, giving text such as "null:9".
        strVal = "${x}:${y}"

    }
    // Searches downwards from x for the largest value dividing both x and y; 0 if none is found
    private long findCommonDivisor(long x, long y) {

        for(Long i=x; i>0; i--) {

            if ((x%i==0) && (y%i==0)) {

                log.debug("Aspect Ratio: "+this.strVal)
                return i

            }

        }

        return 0

    }

    public String toString() {

        return strVal

    }

    public boolean equals(Object other) {
        if (other == null)
            return false

        if (!(other instanceof AspectRatio))
            return false

        // Text comparison, so "16:9" and "32:18" are unequal.
        return (other.toString()==this.toString())

    }

    // Hashes the same text that equals compares.
    public int hashCode() {
        return toString().hashCode()
    }

    // Returns the width matching the given height for this aspect ratio.
    public long animmorphicAdjustX(def height) {
        // For a height of 720 at 16:9, 720*16/9 gives 1280, which is even and returned unchanged.
        Integer px = (height*x/y)

        // Adjust px to be evenly divisible by 2
        if (px%2)
            return(px+1)
         else
            return px
    }

}
