// Stand-in for com.google.firebase.database.Exclude: the Firebase SDK is not served by Maven
// Central here. Nothing reads it; it only keeps the model classes' annotations in place.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that Firebase's data mapping leaves out. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Exclude {
}
