/*
 * Video server kinds; GalnovanVideoServer reports GALNOVAN in ClofficeSpec's URI checks.
 */
package com.galnovan.core.cloffice.videoserver

enum VideoServerType {
    DEFAULT, GALNOVAN
}
