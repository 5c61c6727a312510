/*
 * Billing plugin kinds; each plugin class in ClofficeSpec reports exactly one of these.
 */
package com.galnovan.core.cloffice.billing

enum BillingPluginType {
    CSG, DEV, GALNOVAN, GREAT_LAKES, SWIVEL_CHAIR
}
