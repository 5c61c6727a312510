/*
 * Holds application-wide constants: integer failure and success codes and a default sender email
 * address.
 */
package com.galnovan.core

/**
 * Application level constants.
 *
 */
class GalnovanConstants {

    public static final int FAILURE = 0
    public static final int SUCCESS = 1

    public static final String DEFAULT_EMAIL_FROM = 'do-not-reply@sender.example'

}
