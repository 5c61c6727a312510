/*
 * Declares ClofficeCategoryType, whose only constant here is FOLDER.
 */
package com.galnovan.core.cloffice

enum ClofficeCategoryType {
    FOLDER
}
