/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.elsania.eyehealth.common.entity;

public class UploadData {
}
