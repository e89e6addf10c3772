/*
 * Empty class; error codes reach BaseClient.onError as plain integers.
 */
package com.pridalia.app2app;

public class ErrorCodes {
}
