// Stand-in for com.google.firebase.database.IgnoreExtraProperties: the Firebase SDK is not served
// by Maven Central here. Nothing reads it; it only keeps the model classes' annotations in place.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose extra properties in Firebase data are ignored when it is mapped. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
