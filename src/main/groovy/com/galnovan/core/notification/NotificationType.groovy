/*
 * Declares NotificationType as a notification enum, with no constants listed.
 */
package com.galnovan.core.notification

enum NotificationType {
}
