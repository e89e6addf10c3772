/*
 * Empty package-private class with only a public no-argument constructor.
 */
package com.pridalia.app2app;

class MessageTypes {
    public MessageTypes() {}
}
