/*
 * Marker type that extends CoreFeatures and adds no members.
 */
package core;

public interface Core extends CoreFeatures {
}
