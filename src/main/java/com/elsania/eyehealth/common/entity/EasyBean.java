/*
 * Reads a server answer's list of error cards; getErrorCards returns null when nothing filled the
 * field.
 */
package com.elsania.eyehealth.common.entity;

import java.util.List;

public class EasyBean {
    // student cards the server rejected
    private List<String> errorCards;

    public List<String> getErrorCards() {
        return errorCards;
    }
}
