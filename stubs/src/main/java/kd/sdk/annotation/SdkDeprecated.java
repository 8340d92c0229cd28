/*
 * Stand-in for the host platform's marker of deprecated SDK methods.
 */
package kd.sdk.annotation;

public @interface SdkDeprecated {
}
