/*
 * Bundles a head and a body object, fixed at construction; with no getters, only reflection-based
 * code can read them.
 */
package com.ixrotia.did.library.corp.network.model;

public class RequestData {
    private Object head;
    private Object body;

    public RequestData(Object head, Object body) {
        this.head = head;
        this.body = body;
    }
}
