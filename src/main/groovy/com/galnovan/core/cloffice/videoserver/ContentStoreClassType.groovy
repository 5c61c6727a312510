/*
 * Content store class kinds; DefaultContentStore reports DEFAULT, GalnovanContentStore reports
 * GALNOVAN.
 */
package com.galnovan.core.cloffice.videoserver

enum ContentStoreClassType {
    DEFAULT, GALNOVAN
}
